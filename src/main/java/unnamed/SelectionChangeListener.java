/*
 * Asks the owner to refresh from the list selection once a selection change has settled.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionChangeListener implements ListSelectionListener {

    private final SetEditDialog owner;

    SelectionChangeListener(final SetEditDialog owner) {
        this.owner = owner;
    }

    public final void valueChanged(final ListSelectionEvent event) {
        // Intermediate events during a drag or shift-click are skipped, so the refresh runs once
        // per finished change.
        if (!event.getValueIsAdjusting()) {
            this.owner.refreshSelection();
        }
    }
}
