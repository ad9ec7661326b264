/*
 * Switches the interface language between the values 0 and 1 based on isGerman(), then rereads all
 * window texts through updateTitle.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ToggleListener implements ActionListener {

    private final GalroVanWindow2 owner;

    ToggleListener(GalroVanWindow2 owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        GalroVanWindow2.app.applyLanguage(GalroVanWindow2.app.isGerman() ? 0 : 1);
        owner.updateTitle();
    }
}
