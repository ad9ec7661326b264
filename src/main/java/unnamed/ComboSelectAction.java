/*
 * Swing action holding a long key and a combo box; firing it queues a ComboSelectActionTask that
 * selects the matching combo entry later on the event thread.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

final class ComboSelectAction extends AbstractAction {

	long value;
	JComboBox comboBox;

	ComboSelectAction(long value, JComboBox comboBox) {
		this.value = value;
		this.comboBox = comboBox;
	}

	public final void actionPerformed(ActionEvent event) { SwingUtilities.invokeLater(new ComboSelectActionTask(this)); }

}
