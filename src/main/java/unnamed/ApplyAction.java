package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * F1 in the main window: opens the help on the control the status line describes.
 */
final class ApplyAction extends AbstractAction {

    private final MainFrame owner;

    ApplyAction(MainFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        // The proxy runs while the main window exists, so the help comes through it.
        AppConfig.INSTANCE.logMessage(AppConfig.INSTANCE.buildDocUrl(PageNames.mainMenuPage, owner.statusKey));
    }
}
