/*
 * Adds the host of the selected tree node's URL, followed by its path when mode is above 0, to the
 * owner's preview table at this action's column and selected row.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.tree.TreePath;

/**
 * An action for copying data from JTree.
 * <P>
 *
 */
final class CopyTreeAction extends ColumnAction {

    private final ProgressDialog owner;

    CopyTreeAction(ProgressDialog owner, int key, int col, int state) {
        super(key, col, state);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent ev) {
        TreePath treePath = owner.tree.getSelectionPath();
        // With no tree selection the action does nothing.
        if (treePath != null) {
            FolderNode itemNode = (FolderNode) treePath.getLastPathComponent();
            Url url = itemNode.path;
            String value = url.getHostname();

            if (mode > 0) {
                value = value + url.getPath();
            }
            owner.previewPanel.addEntry(value, columnIndex, owner.previewPanel.table.getSelectedRow(), -1);
        }
    }

}
