package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Surf-set button of the main window and the tray: opens the surf-set window. The action stays
 * disabled until that window closes (MainFrame.refresh).
 */
final class RefreshAction extends AbstractAction {

    private final MainFrame owner;

    RefreshAction(MainFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        setEnabled(false);
        owner.refreshTray();
        owner.logWindow = new SurfSetPanel(owner.frame, owner, AppConfig.INSTANCE.rootList);
    }
}
