/*
 * On any state change of its item, hides the main window if it is shown and not iconified, and
 * otherwise asks the main frame to show it.
 */
package unnamed;

import java.awt.Frame;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

final class VisibilityToggleListener implements ItemListener {

	public final void itemStateChanged(ItemEvent event) {
		boolean visible = TrayController.mainFrame.frame.isVisible();
		visible = visible && (TrayController.mainFrame.frame.getExtendedState() & Frame.ICONIFIED) <= 0;
		TrayController.mainFrame.setWindowVisible(!visible);
	}

}
