package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the browser protocol window switches its option off.
 */
final class DialogCloseListener2 extends WindowAdapter {

    private final MainFrame owner;

    DialogCloseListener2(MainFrame owner) {
        this.owner = owner;
    }

    public final void windowClosing(WindowEvent event) {
        AppConfig.INSTANCE.isClientServerFrame = false;
        owner.serverFrame.dispose();
        owner.serverFrame = null;
    }
}
