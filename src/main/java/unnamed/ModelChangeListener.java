/*
 * Keeps the owner's save button enabled only while the dialog reports changes, rechecking on every
 * table model event.
 */
package unnamed;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;

final class ModelChangeListener implements TableModelListener {

    private final SetEditDialog owner;

    ModelChangeListener(final SetEditDialog owner) {
        this.owner = owner;
    }

    public final void tableChanged(final TableModelEvent evt) {
        this.owner.saveButton.setEnabled(this.owner.hasChanges());
    }
}
