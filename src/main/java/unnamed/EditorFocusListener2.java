/*
 * Commits and closes an open table cell edit when the focus is lost for good.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class EditorFocusListener2 implements FocusListener {

    private final SetEditDialog owner;

    EditorFocusListener2(final SetEditDialog owner) {
        this.owner = owner;
    }

    public final void focusLost(final FocusEvent evt) {

        // Temporary focus losses, such as to a popup or another window, leave the edit open.
        if (!evt.isTemporary() && this.owner.table.isEditing()) {
            this.owner.table.getCellEditor().stopCellEditing();
            this.owner.table.removeEditor();
        }
    }

    public final void focusGained(final FocusEvent evt) {
    }
}
