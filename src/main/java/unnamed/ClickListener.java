/*
 * Makes a single mouse click on the header bar act like pressing the help button, which opens help
 * for the shown panel.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ClickListener extends MouseAdapter {

    private final GalroVanWindow2 owner;

    ClickListener(GalroVanWindow2 owner) {
        this.owner = owner;
    }

    public final void mouseClicked(MouseEvent event) {
        if (event.getClickCount() == 1) {
            owner.helpButton.doClick();
        }
    }
}
