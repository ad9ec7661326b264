/*
 * Shows the pane's copy-URL popup menu at the mouse position when the platform's popup gesture
 * occurs.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JComponent;

final class PopupListener extends MouseAdapter {

    private final HtmlTextPane pane;

    PopupListener(HtmlTextPane pane) {
        this.pane = pane;
    }

    /**
     * Both release and press are checked because platforms differ in which of the two reports the
     * popup trigger.
     */
    public final void mouseReleased(MouseEvent e) {
        if (e.isPopupTrigger())
            pane.popupMenu.show((JComponent) e.getSource(), e.getX(), e.getY());
    }

    public final void mousePressed(MouseEvent e) {
        if (e.isPopupTrigger())
            pane.popupMenu.show((JComponent) e.getSource(), e.getX(), e.getY());
    }

}
