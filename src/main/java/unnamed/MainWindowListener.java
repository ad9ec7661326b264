package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the main window hides it when a tray icon can bring it back, else it saves the state and
 * ends the program. Iconifying updates the tray menu.
 */
final class MainWindowListener extends WindowAdapter {

    private final MainFrame owner;

    MainWindowListener(MainFrame owner) {
        this.owner = owner;
    }

    public final void windowClosing(WindowEvent event) {
        if (owner.trayController != null) {
            owner.setWindowVisible(false);
        } else {
            owner.saveState();
        }
    }

    public final void windowIconified(WindowEvent event) {
        owner.refreshTray();
    }

    public final void windowDeiconified(WindowEvent event) {
        owner.refreshTray();
    }
}
