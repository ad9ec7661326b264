package unnamed;

import javax.swing.event.HyperlinkEvent;
import javax.swing.event.HyperlinkListener;

/**
 * Forwards activated links of the activation panel to the wizard.
 */
final class HyperlinkActivationListener
        implements HyperlinkListener {
    /**
     * Panel whose wizard receives the action.
     */
    private final ActivationPanel panel;
    /**
     * Create a reference toward given wizard screen.
     */
    HyperlinkActivationListener(ActivationPanel parent) {
        panel = parent;
    }

    public final void hyperlinkUpdate(HyperlinkEvent e) {
        // Entered and exited events are ignored, so only a click on a link triggers the action.
        if (e.getEventType() == HyperlinkEvent.EventType.ACTIVATED) {
            // Action 6 is run on the wizard's host, not on the panel.
            panel.wizard.host.setDepth(6);
        }
    }
}
