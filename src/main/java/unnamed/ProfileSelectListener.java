/*
 * Reacts to a change in the profile combo by recording the selected root in the profile and
 * refreshing the directory controls, but only once the panel reports ready.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ProfileSelectListener implements ActionListener {
    private final UpdateSettingsPanel panel;

    ProfileSelectListener(UpdateSettingsPanel panel) {
        this.panel = panel;
    }

    public final void actionPerformed(ActionEvent ae) {
        if (this.panel.ready) {
            Settings2 selected = (Settings2) AppController.config.rootList.getSelectedItem();
            this.panel.profile.surfSet = selected.toString();
            ((UpdateSetOptions) this.panel.profile).updateArchiveName = this.panel.dirField.getText();
            this.panel.showDirectory(selected);
        }
    }
}
