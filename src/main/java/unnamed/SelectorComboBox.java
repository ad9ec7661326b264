/*
 * Non-editable combo box over an int list that shows every element in its drop-down without
 * scrolling and keeps its tooltip in step with the selection. Elements 0 and 1 get fixed messages,
 * any other value gets a message formatted with that value, and null gets an empty tooltip.
 */
package unnamed;

import javax.swing.JComboBox;
import javax.swing.ListModel;

public final class SelectorComboBox extends JComboBox {

	public SelectorComboBox(int[] elements) {
		super(new IntComboModel(elements, 0));
		setRenderer(new TooltipListCellRenderer2(getRenderer()));
		setSize(10, 10);
		setMaximumRowCount(elements.length);
		setEditable(false);
		setOpaque(false);
		setToolTipText("");
	}

	public final void setSelectedItem(Object key) {
		super.setSelectedItem(key);
		String tip = "";
		if (key == null)
			tip = "";
		else {
			ListModel model = getModel();
			if (key.equals(model.getElementAt(0)))
				tip = Messages.get(0x418);
			else if (key.equals(model.getElementAt(1)))
				tip = Messages.get(0x416);
			else
				tip = Messages.format(0x414, key);
		}
		setToolTipText(tip);
	}

}
