/*
 * Handles hyperlink events in an editor pane: activating a link hands its URL to AppConfig via a
 * task queued on the event thread, entering a link shows the anchor's title as the pane's tool
 * tip, and leaving clears it.
 */
package unnamed;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;
import javax.swing.text.AttributeSet;
import javax.swing.text.Element;
import javax.swing.text.html.HTML;

/**
 * Handler for JEditorPane to handle the Hyperlink events.
 * <P>
 *
 */
final class HyperlinkHandler2 implements HyperlinkListener {

    private final static HTML.Tag linkTag = HTML.getTag("a");
    private final static HTML.Attribute titleAttribute = HTML.getAttributeKey("title");
    /**
     * Read by OpenLinkTask, which passes the activated URL to it.
     */
    AppConfig handler = AppConfig.INSTANCE;

    public final void hyperlinkUpdate(HyperlinkEvent e) {
        String url = e.getURL().toString();
        HyperlinkEvent.EventType eventType = e.getEventType();
        if (eventType == HyperlinkEvent.EventType.ACTIVATED) {
            // Queued with invokeLater so the link is handled after the current event finishes.
            SwingUtilities.invokeLater(new OpenLinkTask(this, url));
        } else if (eventType == HyperlinkEvent.EventType.ENTERED) {
            Element e1 = e.getSourceElement();
            if (e1 != null) {
                AttributeSet attrList = e1.getAttributes();
                if (attrList != null) {
                    // In an HTML document, text inside a link carries the a tag as an attribute
                    // whose value is the set of the anchor's own attributes, which holds the
                    // title.
                    Object href = attrList.getAttribute(linkTag);
                    if (href != null && href instanceof AttributeSet) {
                        Object toolTip = ((AttributeSet) href).getAttribute(titleAttribute);
                        if (toolTip != null) {
                            JComponent source = (JComponent) e.getSource();
                            source.setToolTipText(toolTip.toString());
                        }
                    }
                }
            }
        } else if (eventType == HyperlinkEvent.EventType.EXITED) {
            JComponent source = (JComponent) e.getSource();
            source.setToolTipText(null);
        }
    }

}
