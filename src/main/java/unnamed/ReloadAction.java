package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Options button of the main window and the tray: opens the options on their first page.
 */
final class ReloadAction extends AbstractAction {

    private final MainFrame owner;

    ReloadAction(MainFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        owner.awaitSelection(0);
    }
}
