/*
 * Shuts the owning frame down when its window is closing, through AppFrame's static bridge to its
 * private shutdown.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseListener extends WindowAdapter
{
	private final AppFrame owner;
	
	WindowCloseListener(final AppFrame owner) {
		super();
		this.owner = owner;
	}
	
	public final void windowClosing(final WindowEvent windowEvent) {
		AppFrame.shutdownFrame(this.owner);
	}
}
