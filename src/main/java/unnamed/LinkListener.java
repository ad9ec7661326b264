/*
 * Tracks the hyperlink under the pointer in an HtmlTextPane. It stores the URL in the pane's url
 * field for the copy action and the opener, sets a tooltip on entry, schedules a LinkOpener on
 * activation and clears the URL on exit.
 */
package unnamed;

import java.net.URL;

import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class LinkListener implements HyperlinkListener {
	
	private final int tooltipKey;
	private final HtmlTextPane pane;

	LinkListener(HtmlTextPane pane, int tooltipKey) {
		this.pane = pane;
		this.tooltipKey = tooltipKey;
	}
	
	public final void hyperlinkUpdate(HyperlinkEvent hle) {
        HyperlinkEvent.EventType hleType = hle.getEventType();
        URL l;
        if ((l = hle.getURL()) != null) {
        	pane.url = l.toString();
			if (Platform2.isWindows
		    		&& pane.url.length() > 8
		    		&& pane.url.startsWith("file:/")
		    		&& pane.url.charAt(6) != '/'
		    		&& pane.url.charAt(7) != '/')
				pane.url = "file:///" + pane.url.substring(6);
			if (hleType == HyperlinkEvent.EventType.ACTIVATED) {
				SwingUtilities.invokeLater(new LinkOpener(this));
				return;
			}
			if (hleType == HyperlinkEvent.EventType.ENTERED) {
				// A key of -1 shows the URL itself, 0 and above show a message, and anything below
				// -1 leaves the tooltip untouched.
				if (tooltipKey >= -1)
					pane.setToolTipText(tooltipKey == -1 ? pane.url
							: Messages.get(tooltipKey));
				return;
			}
		}
		// This runs even when the event carries no URL, so leaving a link always clears the stored
		// URL.
		if (hleType == HyperlinkEvent.EventType.EXITED) {
			pane.url = null;
			if (tooltipKey >= -1)
				pane.setToolTipText(null);
		}
	}
	
	static HtmlTextPane getPane(LinkListener listener) {
		return listener.pane;
	}

}
