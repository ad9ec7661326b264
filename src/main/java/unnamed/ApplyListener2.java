package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Help button of the main window's status line: opens the help on the control the status line
 * describes, as F1 does.
 */
final class ApplyListener2 implements ActionListener {

    private final MainFrame owner;

    ApplyListener2(MainFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        AppConfig.INSTANCE.logMessage(AppConfig.INSTANCE.buildDocUrl(PageNames.mainMenuPage, owner.statusKey));
    }
}
