package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * A class for handling popup menus over a table.
 * <P>
 *
 */
final class TablePopupAdapter extends MouseAdapter {

    private JPopupMenu popupMenu;

    TablePopupAdapter(JPopupMenu popupMenu) {
        this.popupMenu = popupMenu;
    }

    public final void mousePressed(MouseEvent e) {
        showPopup(e);
    }

    public final void mouseReleased(MouseEvent e) {
        showPopup(e);
    }

    /**
     * Both press and release are checked because the popup trigger differs by platform.
     */
    private void showPopup(MouseEvent e) {
        if (e.isPopupTrigger()) {
            JTable table = (JTable) e.getSource();
            int row = table.rowAtPoint(e.getPoint());
            // A click outside any row keeps the old selection.
            if (row != -1) table.setRowSelectionInterval(row, row);
            popupMenu.show(table, e.getX(), e.getY());
        }
    }

}
