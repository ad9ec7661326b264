/*
 * Sorts AdvertisingFilterPanel's filter table from header clicks, sharing the panel's sortColumn
 * and sortAscending fields so that previous() reapplies the same order. The same column toggles
 * the direction; a new column starts ascending, so clicking column 1 twice gives column 1
 * descending.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ColumnClickListener extends MouseAdapter {
    private final AdvertisingFilterPanel panel;

    ColumnClickListener(AdvertisingFilterPanel panelRef) {
        this.panel = panelRef;
    }

    public final void mouseClicked(MouseEvent mouseEvent) {
        // getColumnIndexAtX gives -1 for a click right of the last column, and that value is
        // stored and passed on like any other index.
        int x = this.panel.filterTable.getColumnModel().getColumnIndexAtX(mouseEvent.getX());
        if (this.panel.sortColumn == x) {
            this.panel.sortAscending = !this.panel.sortAscending;
        } else {
            this.panel.sortAscending = true;
            this.panel.sortColumn = x;
        }

        this.panel.filterModel.setRowFlag(this.panel.sortColumn, this.panel.sortAscending);
    }//end mouseClicked
}
