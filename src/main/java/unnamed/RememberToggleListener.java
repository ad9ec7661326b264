/*
 * While the remember box is ticked, both credential fields are disabled; clearing the box enables
 * them again. The default button is then recomputed, since its rule depends on the box.
 */
package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

final class RememberToggleListener implements ChangeListener {

	private final CredentialsDialog dialog;

	RememberToggleListener(CredentialsDialog dialog) {
		this.dialog = dialog;
	}

	public final void stateChanged(ChangeEvent e) {
		boolean s = !dialog.rememberBox.isSelected();
		CredentialsDialog.setFieldEnabled(dialog.userField, s);
		CredentialsDialog.setFieldEnabled(dialog.passwordField, s);
		dialog.updateDefaultButton();
	}

}
