/*
 * Text pane that does not track the viewport width, so lines scroll sideways.
 */
package unnamed;

import javax.swing.JTextPane;

final class NoWrapTextPane2 extends JTextPane
{
	public final boolean getScrollableTracksViewportWidth() {
		return false;
	}
}
