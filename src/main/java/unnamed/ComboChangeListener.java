/*
 * Rebuilds the owner's tree for the view mode chosen in the combo box, then restores the earlier
 * selection as far as the new tree allows, expanding and selecting the deepest node whose names
 * still match.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collection;

import javax.swing.tree.TreePath;

/**
 * An event listener for the combo box component.
 * <P>
 *
 */
final class ComboChangeListener implements ActionListener {

    private final Collection items;
    private final ProgressDialog owner;

    ComboChangeListener(ProgressDialog owner, Collection items) {
        this.owner = owner;
        this.items = items;
    }

    public final void actionPerformed(ActionEvent ev) {
        // Taken before the rebuild, since the nodes this path refers to are replaced by it.
        TreePath selectedPath = owner.tree.getSelectionPath();
        owner.buildTree(items, ((IntKey) owner.viewModeModel.getSelectedItem()).key);
        owner.treeModel.setRoot(owner.rootNode);

        if (selectedPath != null) {
            Object[] pathComps = selectedPath.getPath();
            FolderNode treeNode = owner.rootNode;
            ArrayList pathList = new ArrayList<Object>(pathComps.length);
            pathList.add(owner.rootNode);
            // Starts at 1 to skip the old root and matches new nodes by name, stopping at the
            // first missing one, so an old root/a/b/c over a tree holding only a/b yields
            // root/a/b.
            for (int c = 1; c < pathComps.length; c++) {
                treeNode = treeNode.findChild(((FolderNode) pathComps[c]).name);
                if (treeNode != null) pathList.add(treeNode);
                else break;
            }
            // Nothing below the root survived, so the first row is selected instead.
            if (pathList.size() == 1) owner.tree.setSelectionRow(0);
            else {
                FolderNode[] treeNodes = new FolderNode[pathList.size()];
                pathList.toArray(treeNodes);
                TreePath treePath = new TreePath(treeNodes);
                owner.expandAll(treePath);
                owner.tree.setSelectionPath(treePath);
                owner.tree.getSelectionPath();
            }
        }
    }

}
