/*
 * Disposes the credentials dialog when its window is closed; the result is set only by OK, so it
 * stays null.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener2 extends WindowAdapter {

	private final CredentialsDialog dialog;

	WindowCloseListener2(CredentialsDialog dialog) {
		this.dialog = dialog;
	}

	public final void windowClosing(WindowEvent e) {
		dialog.closeDialog();
	}

}
