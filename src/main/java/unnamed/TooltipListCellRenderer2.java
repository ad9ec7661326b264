/*
 * Wraps another list cell renderer. While it renders the selected row, it sets the list's tooltip
 * by row index: rows 0 and 1 get fixed messages, and any later row gets a message formatted with
 * the index as text. The rendered component itself comes unchanged from the wrapped renderer.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.ListCellRenderer;

final class TooltipListCellRenderer2 implements ListCellRenderer {

	private ListCellRenderer delegate;

	public TooltipListCellRenderer2(ListCellRenderer renderer) { delegate = renderer; }

	public final Component getListCellRendererComponent(JList list, Object value, int index, boolean isSelected, boolean cellHasFocus) {
		if (isSelected) {
			String tip = "";
			switch (index) {
				case 0:
					tip = Messages.get(0x418);
					break;
				case 1:
					tip = Messages.get(0x416);
					break;
				default:
					tip = Messages.format(0x414, Integer.toString(index));
					break;
			}
			list.setToolTipText(tip);
		}
		return delegate.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
	}

}
