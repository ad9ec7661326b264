/*
 * Runnable carrying a MainFrame and a Settings2; running it posts a LaterRunnerTask that selects
 * that profile on the event thread.
 */
package unnamed;

import javax.swing.SwingUtilities;

public final class LaterRunner implements Runnable {

	MainFrame model;
	Settings2 item;

	public LaterRunner(MainFrame model, Settings2 item) {
		this.model = model;
		this.item = item;
	}

	public final void run() { SwingUtilities.invokeLater(new LaterRunnerTask(this)); }

}
