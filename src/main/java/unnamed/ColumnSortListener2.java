/*
 * Toggles a per-column flag in the owning dialog's table model when a header column is clicked.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ColumnSortListener2 extends MouseAdapter {

    private final SetEditDialog owner;

    ColumnSortListener2(final SetEditDialog owner) {
        this.owner = owner;
    }

    @Override
    public final void mouseClicked(final MouseEvent ev) {

        final int col;
        // Clicking the stored column again flips the flag; clicking another column stores it and
        // resets the flag to true, so two clicks on one column give true, then false.
        if (this.owner.index == (col = this.owner.table.getColumnModel().getColumnIndexAtX(ev.getX()))) {
            this.owner.enabled = !this.owner.enabled;
        }
        else {
            this.owner.enabled = true;
            this.owner.index = col;
        }

        this.owner.tableModel.setRowFlag(this.owner.index, this.owner.enabled);
    }
}
