/*
 * Starts editing the cell at the selected row and column; with no selection both are -1 and
 * JTable.editCellAt returns false.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EditCellAction2 extends AbstractAction {

    private final SetEditDialog owner;

    EditCellAction2(final SetEditDialog owner, final String name) {
        super(name);

        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent evt) {
        this.owner.table.editCellAt(this.owner.table.getSelectedRow(), this.owner.table.getSelectedColumn());
    }
}
