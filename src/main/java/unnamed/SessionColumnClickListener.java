/*
 * Sorts the session filter panel's data table from header clicks and hands the chosen column and
 * direction to its data model. Clicking the sorted column reverses the direction; another column
 * sorts ascending, so column 0 ascending becomes descending on a second click of column 0.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class SessionColumnClickListener extends MouseAdapter {
    private final SessionFilterPanel panel;

    SessionColumnClickListener(SessionFilterPanel panelRef) {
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
