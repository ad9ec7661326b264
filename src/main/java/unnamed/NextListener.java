/*
 * Handles the Next button: asks the shown panel for its next target. A target of 1 closes the
 * window, asking before quitting only in frame mode; any value above -2 moves the host to that
 * depth; -2 or lower does nothing.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JFrame;

final class NextListener implements ActionListener {

    private final GalroVanWindow2 owner;

    NextListener(GalroVanWindow2 owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        int depth;
        if ((depth = this.owner.currentPanel.getIndex()) == 1) {
            this.owner.closeWindow(this.owner.window instanceof JFrame);
            return;
        }
        if (depth > -2) {
            this.owner.host.setDepth(depth);
        }
    }
}
