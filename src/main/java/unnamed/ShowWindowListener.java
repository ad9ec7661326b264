/*
 * Action listener that calls saveState on the shared main frame whenever its menu item fires.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ShowWindowListener implements ActionListener {

	public final void actionPerformed(ActionEvent event) { TrayController.mainFrame.saveState(); }

}
