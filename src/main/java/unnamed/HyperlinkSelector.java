/*
 * Selects the panel's link radio button when a hyperlink in its info pane is activated; hover
 * enter and exit events are ignored.
 */
package unnamed;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

final class HyperlinkSelector implements HyperlinkListener {
    private final ResultChoicePanel panel;

    HyperlinkSelector(ResultChoicePanel panel) {
        this.panel = panel;
    }

    public final void hyperlinkUpdate(HyperlinkEvent event) {
        if (event.getEventType() == javax.swing.event.HyperlinkEvent.EventType.ACTIVATED) {
            panel.linkButton.setSelected(true);
        }
    }
}
