package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * An object which handles the tree selection event.
 * <P>
 *
 */
final class TreeSelectionHandler2 implements TreeSelectionListener {

    private final ProgressDialog owner;

    TreeSelectionHandler2(ProgressDialog owner) {
        this.owner = owner;
    }

    /**
     * The view follows the newly selected path.
     */
    public final void valueChanged(TreeSelectionEvent e) {
        owner.updateSelection(e.getPath());
    }

}
