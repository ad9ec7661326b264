/*
 * When a SessionFilterDialog's table loses focus permanently, commits any running cell edit and
 * removes the editor so the typed value is kept; temporary focus losses are ignored.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class EditorFocusListener3 implements FocusListener {

    private final SessionFilterDialog owner;

    EditorFocusListener3(SessionFilterDialog sessionfilterdialog) {
        owner = sessionfilterdialog;
    }

    public final void focusGained(FocusEvent focusevent) {
    }

    public final void focusLost(FocusEvent focusevent) {
        if (!focusevent.isTemporary() && owner.table.isEditing()) {
            owner.table.getCellEditor().stopCellEditing();
            owner.table.removeEditor();
        }
    }
}
