/*
 * Enables or disables the add, edit and remove actions from the number of selected table rows.
 */
package unnamed;

import javax.swing.Action;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionStateListener implements ListSelectionListener {

    private final Action addAction;
    private final Action editAction;
    private final Action removeAction;
    private final SetEditDialog owner;

    SelectionStateListener(final SetEditDialog owner, final Action addAction, final Action editAction,
            final Action removeAction) {
        this.owner = owner;
        this.addAction = addAction;
        this.editAction = editAction;
        this.removeAction = removeAction;
    }

    public final void valueChanged(final ListSelectionEvent event) {

        final int rows;
        // With no selection, only add is enabled. With exactly one row, all three are enabled.
        // With several rows, only edit is enabled, so add and remove are offered only for zero or
        // one selected row.
        if ((rows = this.owner.table.getSelectedRowCount()) <= 0) {
            this.addAction.setEnabled(true);
            this.editAction.setEnabled(false);
            this.removeAction.setEnabled(false);
        }
        else if (rows == 1) {
            this.addAction.setEnabled(true);
            this.editAction.setEnabled(true);
            this.removeAction.setEnabled(true);
        }
        else {
            this.addAction.setEnabled(false);
            this.editAction.setEnabled(true);
            this.removeAction.setEnabled(false);
        }
    }
}
