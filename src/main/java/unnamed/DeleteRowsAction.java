/*
 * Removes the selected table rows from the owner's model, then selects the row that now sits near
 * the removed block.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DeleteRowsAction extends AbstractAction {

    private final SetEditDialog owner;

    DeleteRowsAction(final SetEditDialog owner, final String name) {
        super(name);

        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent evt) {

        // Any edit in progress is committed and closed first, so the editor is not left on a row
        // that is about to be removed.
        if (this.owner.table.isEditing()) {
            this.owner.table.getCellEditor().stopCellEditing();
            this.owner.table.removeEditor();
        }

        // get selected rows
        final int[] rows;
        if (((rows = this.owner.table.getSelectedRows()) != null) && (rows.length > 0)) {

            // remove rows in model
            this.owner.tableModel.removeRows(rows);

            final int count;
            if ((count = this.owner.tableModel.getRowCount()) > 0) {
                int row;
                // Last selected index minus the count plus one is the first index of a contiguous
                // block; it is clamped to the last row. For rows {3,4,5} of 10 this gives 3, which
                // is kept. For {8,9} of 10 it gives 8, but only 8 rows remain, so row 7 is
                // selected.
                if ((row = rows[rows.length - 1] - rows.length + 1) >= count) {
                    row = count - 1;
                }
                this.owner.table.setRowSelectionInterval(row, row);
            }
        }
    }
}
