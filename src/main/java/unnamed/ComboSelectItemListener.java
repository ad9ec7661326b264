/*
 * Item listener carrying a long key and a combo box; any item state change, selected or deselected
 * alike, queues a ComboSelectItemTask to select the matching combo entry on the event thread.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

final class ComboSelectItemListener implements ItemListener {

	long value;
	JComboBox comboBox;

	ComboSelectItemListener(long value, JComboBox comboBox) {
		this.value = value;
		this.comboBox = comboBox;
	}

	public final void itemStateChanged(ItemEvent event) { SwingUtilities.invokeLater(new ComboSelectItemTask(this)); }

}
