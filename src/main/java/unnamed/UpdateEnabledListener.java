package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateEnabledListener implements ActionListener {
    private final UpdateSettingsPanel panel;

    UpdateEnabledListener(UpdateSettingsPanel panel) {
        this.panel = panel;
    }

    /**
     * Stores the checkbox as the profile's isTest flag, then refreshes the
     * enabled controls.
     */
    public final void actionPerformed(ActionEvent ae) {
        boolean selected = panel.enableBox.isSelected();
        ((UpdateSetOptions) this.panel.profile).isTest = selected;
        this.panel.enableControls(true);
    }
}
