/*
 * Options tree root holding five fixed child nodes in this order, the first created with this node
 * as its parent; it has no editor or value and returns -1 for its label, tooltip and title keys.
 */
package unnamed;

final class RootTreeNode extends GroupNode {

	RootTreeNode(final OptionsDialog owner) {
		super(owner);

		children = new GroupNode[] {

			new ParentTreeNode(this, owner),
			new FilterGroup(owner),
			new PrefetchOptions(owner),
			new FilterSection(owner),
			new ProtocolOptions(owner)
		};
	}

	public final boolean hasEditor() {

		return false;
	}

	public final Object getValue() {

		return null;
	}

	public final int getLabelKey() {

		return -1;
	}

	public final int getTooltipKey() {

		return -1;
	}

	public final int getTitleKey() {

		return -1;
	}
}
