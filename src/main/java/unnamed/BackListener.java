/*
 * Handles the Back button: asks the shown panel for its back target and, unless that is -2 or
 * lower, moves the host to that level.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class BackListener implements ActionListener {

    private final GalroVanWindow2 owner;

    BackListener(GalroVanWindow2 owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        int level;
        if ((level = owner.currentPanel.getBackPage()) > -2) {
            owner.host.setLevel(level);
        }
    }
}
