/*
 * Opens a new SurfSetPanel for the owning frame on a start click. Checking and then disabling the
 * button keeps later clicks from opening another panel until AppFrame.refresh re-enables it.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class StartButtonListener implements ActionListener
{
	private final AppFrame owner;
	
	StartButtonListener(final AppFrame owner) {
		super();
		this.owner = owner;
	}
	
	public final void actionPerformed(final ActionEvent actionEvent) {
		if (this.owner.startButton.isEnabled()) {
			this.owner.startButton.setEnabled(false);
			this.owner.currentTask = new SurfSetPanel(this.owner, this.owner, (ChoiceBox)this.owner.profileBox.getModel());
		}
	}
}
