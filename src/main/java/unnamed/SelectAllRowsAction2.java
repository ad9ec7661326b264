/*
 * Ends any cell edit, then selects every row of the owner's table.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectAllRowsAction2 extends AbstractAction {

    private final SetEditDialog owner;

    SelectAllRowsAction2(final SetEditDialog owner, final String name) {
        super(name);

        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent evt) {
        if (this.owner.table.isEditing()) {
            this.owner.table.getCellEditor().stopCellEditing();
            this.owner.table.removeEditor();
        }

        // An empty table is skipped because setRowSelectionInterval(0, -1) would be out of range.
        if (this.owner.tableModel.getRowCount() > 0) {
            this.owner.table.setRowSelectionInterval(0, this.owner.tableModel.getRowCount() - 1);
        }
    }
}
