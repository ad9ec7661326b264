package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Second delay combo of the main window: the reload time of the other files of the surf set.
 */
final class DestSelectAction extends AbstractAction {

    private final MainFrame owner;

    DestSelectAction(MainFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        // The null entries are separators and select nothing.
        Object selected = owner.modeCombo.getSelectedItem();
        if (selected instanceof LongKey) {
            owner.profile.gifReloadTime = ((LongKey) selected).key;
            owner.profile.updateLimit();
            owner.refreshTray();
        }
    }
}
