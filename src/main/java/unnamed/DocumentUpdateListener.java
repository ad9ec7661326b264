/*
 * Attached to both credential fields, so each insert, removal or attribute change makes the dialog
 * recompute its default button and keeps Enter's target in step with what the fields contain.
 */
package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

final class DocumentUpdateListener implements DocumentListener {

	private final CredentialsDialog dialog;

	DocumentUpdateListener(CredentialsDialog dialog) {
		this.dialog = dialog;
	}

	public final void insertUpdate(DocumentEvent e) {
		dialog.updateDefaultButton();
	}

	public final void removeUpdate(DocumentEvent e) {
		dialog.updateDefaultButton();
	}

	public final void changedUpdate(DocumentEvent e) {
		dialog.updateDefaultButton();
	}

}
