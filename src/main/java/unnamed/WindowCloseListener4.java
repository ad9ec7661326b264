/*
 * Handles the window's close button: frames ask before quitting the application, while dialogs
 * just close and trigger the host's refresh.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

import javax.swing.JFrame;

final class WindowCloseListener4 extends WindowAdapter {

    private final GalroVanWindow2 owner;

    WindowCloseListener4(GalroVanWindow2 owner) {
        this.owner = owner;
    }

    public final void windowClosing(WindowEvent event) {
        owner.closeWindow(owner.window instanceof JFrame);
    }
}
