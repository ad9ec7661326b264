package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Updates the view for the current tree selection.
 * <P>
 *
 */
final class ReloadTreeListener implements ActionListener {

    private final ProgressDialog owner;

    ReloadTreeListener(ProgressDialog owner) {
        this.owner = owner;
    }

    /**
     * Reloads the view for the current selection, which may be null.
     */
    public final void actionPerformed(ActionEvent ev) {
        owner.updateSelection(owner.tree.getSelectionPath());
    }

}
