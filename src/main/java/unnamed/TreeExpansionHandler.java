/*
 * Whenever the owner's tree expands a node, everything beneath it is expanded too through the
 * owner's expandAll; collapsing does nothing.
 */
package unnamed;

import javax.swing.event.TreeExpansionEvent;
import javax.swing.event.TreeExpansionListener;

/**
 * Expands all child paths of an expanded tree entry.
 * <P>
 *
 */
final class TreeExpansionHandler implements TreeExpansionListener {

    private final ProgressDialog owner;

    TreeExpansionHandler(ProgressDialog owner) {
        this.owner = owner;
    }

    public final void treeCollapsed(TreeExpansionEvent event) {
    }

    public final void treeExpanded(TreeExpansionEvent event) {
        owner.expandAll(event.getPath());
    }

}
