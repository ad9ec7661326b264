package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Adds a fresh row at the selected position, or wherever addRow places it when nothing is selected
 * (-1), and selects it.
 */
final class InsertRowAction2 extends AbstractAction {

    private final SetEditDialog owner;

    InsertRowAction2(final SetEditDialog owner, final String name) {
        super(name);

        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent evt) {

        if (this.owner.table.isEditing()) {
            this.owner.table.getCellEditor().stopCellEditing();
            this.owner.table.removeEditor();
        }

        // insert a new row using the current selection
        final int selected = this.owner.table.getSelectedRow();
        final int index;
        this.owner.table.setRowSelectionInterval(index = this.owner.tableModel.addRow(this.owner.newItem(),
                selected, -1), index);
        this.owner.hasChanges();
    }
}
