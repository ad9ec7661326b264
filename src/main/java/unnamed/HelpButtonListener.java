/*
 * Opens help when the frame's help button fires, queuing a HelpRunnable on the Swing event thread;
 * the static accessor lets that runnable reach the frame.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class HelpButtonListener implements ActionListener
{
	private final AppFrame owner;
	
	HelpButtonListener(final AppFrame owner) {
		super();
		this.owner = owner;
	}
	
	public final void actionPerformed(final ActionEvent actionEvent) {
		SwingUtilities.invokeLater(new HelpRunnable(this));
	}
	
	static AppFrame getOwner(final HelpButtonListener helpButtonListener) {
		return helpButtonListener.owner;
	}
}
