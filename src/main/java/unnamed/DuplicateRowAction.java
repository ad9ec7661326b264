/*
 * Adds a copy of the selected row, or a fresh item from the owner when the model returns no row,
 * and then selects the added row.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DuplicateRowAction extends AbstractAction {

    private final SetEditDialog owner;

    DuplicateRowAction(final SetEditDialog owner, final String name) {
        super(name);

        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent evt) {

        if (this.owner.table.isEditing()) {
            this.owner.table.getCellEditor().stopCellEditing();
            this.owner.table.removeEditor();
        }

        // copy the selected row, or create a new one if there is none
        final int index = this.owner.table.getSelectedRow();
        final NamePattern current;
        // The copy is a clone, so edits to the new row do not touch the original. addRow returns
        // the index where the row landed, and that index is used for the selection.
        final int added = this.owner.tableModel.addRow(((current =
                (NamePattern) this.owner.tableModel.getRow(index)) != null) ? ((NamePattern) current.clone()) :
                this.owner.newItem(), index, -1);
        this.owner.table.setRowSelectionInterval(added, added);
        // hasChanges is called for its effect here; its boolean result is not used.
        this.owner.hasChanges();
    }
}
