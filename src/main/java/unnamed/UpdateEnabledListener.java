package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class UpdateEnabledListener implements ActionListener {
    private final UpdateSettingsPanel panel;

    UpdateEnabledListener(UpdateSettingsPanel panel) {
        this.panel = panel;
    }

    /**
     * Stores the checkbox as the profile's keepArchive flag, then refreshes the
     * enabled controls.
     */
    public final void actionPerformed(ActionEvent ae) {
        boolean selected = panel.enableBox.isSelected();
        ((UpdateSetOptions) this.panel.profile).keepArchive = selected;
        this.panel.enableControls(true);
    }
}
