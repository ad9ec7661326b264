/*
 * Re-evaluates which update controls are enabled when a reuse checkbox toggles, still gated by the
 * profile's isTest flag.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshListener implements ActionListener {
    private final UpdateSettingsPanel panel;

    RefreshListener(UpdateSettingsPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent ae) {
        this.panel.enableControls(true);
    }
}
