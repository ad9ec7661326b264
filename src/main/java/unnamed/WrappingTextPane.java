package unnamed;

import javax.swing.JTextPane;

final class WrappingTextPane extends JTextPane
{
	/**
	 * Returning true makes the text follow the viewport width, so long lines wrap.
	 */
	public final boolean getScrollableTracksViewportWidth() {
		return true;
	}
}
