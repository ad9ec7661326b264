/*
 * Shows a popup menu over the owner's table on the platform's popup trigger. The trigger is
 * checked on both press and release because platforms raise it on different events.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

final class TablePopupListener2 extends MouseAdapter {

    private final JPopupMenu popup;

    private final SetEditDialog owner;

    TablePopupListener2(final SetEditDialog owner, final JPopupMenu popup) {
        this.owner = owner;
        this.popup = popup;
    }

    @Override
    public final void mousePressed(final MouseEvent evt) {
        this.maybePopup(evt);
    }

    @Override
    public final void mouseReleased(final MouseEvent evt) {
        this.maybePopup(evt);
    }

    private void maybePopup(final MouseEvent evt) {

        if (evt.isPopupTrigger()) {

            // An open edit is committed and closed before the menu appears, so menu actions act on
            // stored values.
            if (this.owner.table.isEditing()) {
                this.owner.table.getCellEditor().stopCellEditing();
                this.owner.table.removeEditor();
            }

            int count;
            // With exactly one row selected, the column under the pointer becomes the selected
            // column; the row selection is left unchanged.
            if (((count = this.owner.table.getSelectedRowCount()) > 0) && (count == 1)) {
                final int i;
                this.owner.table.setColumnSelectionInterval(i = this.owner.table.columnAtPoint(evt.getPoint()), i);
            }

            this.popup.show(this.owner.table, evt.getX(), evt.getY());
        }
    }
}
