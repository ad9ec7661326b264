package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * First delay combo of the main window: the reload time of HTML pages of the surf set.
 */
final class SourceSelectAction extends AbstractAction {

    private final MainFrame owner;

    SourceSelectAction(MainFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        // The null entries are separators and select nothing.
        Object selected = owner.surfModeCombo.getSelectedItem();
        if (selected instanceof LongKey) {
            owner.profile.htmlReloadTime = ((LongKey) selected).key;
            owner.profile.updateLimit();
            owner.refreshTray();
        }
    }
}
