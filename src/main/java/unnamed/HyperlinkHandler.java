/*
 * Reacts to hyperlink events on a Swing component. Activation queues a UrlOpenTask with the link's
 * URL on the event thread, while entering and leaving a link shows and then clears that URL as the
 * component's tooltip.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkHandler implements HyperlinkListener {
    HyperlinkHandler() {
    }

    public final void hyperlinkUpdate(HyperlinkEvent e) {
        // The source is cast to JComponent so its tooltip can be changed.
        JComponent source = (JComponent) e.getSource();
        String url = e.getURL().toString();
        HyperlinkEvent.EventType hleType = e.getEventType();
        if (HyperlinkEvent.EventType.ACTIVATED == hleType) {
            SwingUtilities.invokeLater(new UrlOpenTask(url));
        } else if (HyperlinkEvent.EventType.ENTERED == hleType) {
            source.setToolTipText(url);
        } else if (HyperlinkEvent.EventType.EXITED == hleType) {
            source.setToolTipText(null);
        }
    }
}
