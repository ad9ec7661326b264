/*
 * Repaints the whole session table, not only the changed cell, whenever a model event names column
 * 3, the type column.
 */
package unnamed;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class EditorRepaintListener implements TableModelListener {

    private final SessionFilterDialog owner;

    public final void tableChanged(TableModelEvent tablemodelevent) {
        if (tablemodelevent.getColumn() == 3)
            owner.table.repaint();
    }

    EditorRepaintListener(SessionFilterDialog sessionfilterdialog) {
        owner = sessionfilterdialog;
    }
}
