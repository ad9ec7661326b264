/*
 * Lets Enter in an HtmlTextPane click the default button of the surrounding root pane, such as a
 * dialog's OK button.
 */
package unnamed;

import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;

import javax.swing.AbstractButton;
import javax.swing.JRootPane;

final class EnterKeyListener implements KeyListener {
	
	private final HtmlTextPane pane;

	EnterKeyListener(HtmlTextPane pane) {
		this.pane = pane;
	}
	
	public final void keyTyped(KeyEvent e) { }

	public final void keyReleased(KeyEvent e) { }

	/**
	 * Tests the typed character rather than the key code. It does nothing if there is no root pane
	 * or no default button, and it swallows any exception from the click.
	 */
	public final void keyPressed(KeyEvent e) {
		try {
			if (e.getKeyChar() == '\n') {
				JRootPane rp;
				if ((rp = pane.getRootPane()) != null) {
					AbstractButton clickMe;
					if ((clickMe = rp.getDefaultButton()) != null)
						clickMe.doClick();
				}
			}
		} catch (Exception ex) { } // Make sure, nothing of this is existential
	}

}
