/*
 * Selects the tree row under the pointer and shows a popup menu over the owner's tree at the click
 * point.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

/**
 * Enables the popup menu for the tree.
 * <P>
 *
 */
final class TablePopupListener3 extends MouseAdapter {

    private final JPopupMenu popupMenu;
    private final ProgressDialog owner;

    TablePopupListener3(ProgressDialog owner, JPopupMenu popupMenu) {
        this.owner = owner;
        this.popupMenu = popupMenu;
    }

    public final void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    public final void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    /**
     * Checked on both press and release because platforms differ in which of the two is the popup
     * trigger.
     */
    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            int row = owner.tree.getRowForLocation(e.getPoint().x, e.getPoint().y);
            // A point outside any row becomes the row count, one past the last row.
            if (row == -1) row = owner.tree.getRowCount();
            owner.tree.setSelectionRow(row);
            popupMenu.show(owner.tree, e.getX(), e.getY());
        }
    }

}
