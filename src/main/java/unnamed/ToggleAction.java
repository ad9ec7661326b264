package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * The surf toggle of the main window and the tray: switches the surf set between online and
 * offline.
 */
final class ToggleAction extends AbstractAction {

    private final MainFrame owner;

    ToggleAction(MainFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        owner.profile.isOnline = !owner.profile.isOnline;
        owner.profile.updateFlags();
        owner.refresh2();
    }
}
