package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Mirror button of the main window and the tray: opens the mirror tool.
 */
final class DeferredUpdateAction extends AbstractAction {

    private final MainFrame owner;

    DeferredUpdateAction(MainFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        owner.showProgress();
    }
}
