/*
 * Options panel node whose getParent returns the RootTreeNode given at construction.
 */
package unnamed;

import javax.swing.tree.TreeNode;

final class ParentTreeNode extends ProxyTypesPanel {

	private final RootTreeNode parent;

	ParentTreeNode(final RootTreeNode parent, final OptionsDialog owner) {
		super(owner);

		this.parent = parent;
	}

	public final TreeNode getParent() {

		return parent;
	}
}
