package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComboBox;

/**
 * Put on a combo's arrow button, whose mouse events do not reach the combo: shows the combo's
 * status text.
 */
final class ComboHoverListener extends MouseAdapter {

    private final MainFrame owner;
    private final JComboBox combo;

    ComboHoverListener(MainFrame owner, JComboBox combo) {
        this.owner = owner;
        this.combo = combo;
    }

    public final void mouseEntered(MouseEvent event) {
        owner.updateStatus(combo);
    }
}
