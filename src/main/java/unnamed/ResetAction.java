package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Server toggle of the main window, shown while the surf set uses a temporary cache folder: gives
 * the surf set its own folders back.
 */
final class ResetAction extends AbstractAction {

    private final MainFrame owner;

    ResetAction(MainFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        owner.profile.restoreDirectories();
        owner.refresh2();
    }
}
