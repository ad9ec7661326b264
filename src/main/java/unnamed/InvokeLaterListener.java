package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Starts the setup assistant from the preferences page's button. The button stays disabled until
 * the assistant closes and refreshes the page.
 */
final class InvokeLaterListener implements ActionListener, Runnable {
	private final ActionPanel panel;

	InvokeLaterListener(ActionPanel panel) {
		this.panel = panel;
	}

	public final void actionPerformed(ActionEvent e) {
		OptionNode.factory.setEnabledWithFocus(this.panel.actionButton, false);
		SwingUtilities.invokeLater(this);
	}

	public final void run() {
		// Page 18 is the assistant's entry inside a running program's window.
		new ScreenNavigator(ActionPanel.ownerOf(this.panel).dialog, 18, this.panel);
	}
}
