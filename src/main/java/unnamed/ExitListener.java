/*
 * Bound to the Escape key. It always calls closeWindow with confirmation, so even in dialog mode
 * it asks whether to quit the whole application.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class ExitListener implements ActionListener {

    private final GalroVanWindow2 owner;

    ExitListener(GalroVanWindow2 owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        owner.closeWindow(true);
    }
}
