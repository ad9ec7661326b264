/*
 * Flips the sort of the archival filter panel's data table on header clicks and pushes the new
 * column and direction into its data model. Clicking the sorted column reverses the direction;
 * clicking another column sorts it ascending, so from column 0 ascending a click on column 2 gives
 * column 2 ascending.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ArchivalColumnClickListener extends MouseAdapter {
    private final ArchivalFilterPanel panel;

    ArchivalColumnClickListener(ArchivalFilterPanel panelRef) {
        this.panel = panelRef;
    }

    public final void mouseClicked(MouseEvent mouseEvent) {
        // getColumnIndexAtX gives -1 for a click right of the last column, and that value is
        // stored and passed on like any other index.
        int x = this.panel.dataTable.getColumnModel().getColumnIndexAtX(mouseEvent.getX());
        if (this.panel.sortIndex == x) {
            this.panel.sortAscending = !this.panel.sortAscending;
        } else {
            this.panel.sortAscending = true;
            this.panel.sortIndex = x;
        }

        this.panel.dataModel.setRowFlag(this.panel.sortIndex, this.panel.sortAscending);
    }//end mouseClicked
}
