/*
 * Base for option tree entries without children. It carries a checked flag, which the renderer
 * shows as italic, and answers every child query as empty.
 */
package unnamed;

import java.util.Enumeration;

import javax.swing.tree.TreeNode;

public abstract class LeafNode extends OptionNode {
    /**
     * Public, so it can be set directly without going through setChecked.
     */
    public boolean checked;
    private final GroupNode parent;

    public LeafNode(GroupNode parent) {
        this.parent = parent;
        checked = false;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public Object getValue() {
        // A null value makes OptionsDialog.openHelp fall back to the parent group's value.
        return null;
    }

    public TreeNode getParent() {
        return this.parent;
    }

    public boolean isLeaf() {
        return true;
    }

    public boolean getAllowsChildren() {
        return false;
    }

    public Enumeration children() {
        // Returns null rather than an empty enumeration, so callers must test isLeaf or the child
        // count first.
        return null;
    }

    public int getChildCount() {
        return 0;
    }

    public TreeNode getChildAt(int idx) {
        return null;
    }

    public int getIndex(TreeNode node) {
        return -1;
    }

    public final boolean isChecked() {
        return checked;
    }
}
