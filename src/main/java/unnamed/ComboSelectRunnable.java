/*
 * Runnable holding a long key and a combo box; running it on any thread posts a ComboSelectTask to
 * the event-dispatch queue.
 */
package unnamed;

import javax.swing.JComboBox;
import javax.swing.SwingUtilities;

public final class ComboSelectRunnable implements Runnable {

	long value;
	JComboBox comboBox;

	public ComboSelectRunnable(long value, JComboBox comboBox) {
		this.value = value;
		this.comboBox = comboBox;
	}

	public final void run() { SwingUtilities.invokeLater(new ComboSelectTask(this)); }

}
