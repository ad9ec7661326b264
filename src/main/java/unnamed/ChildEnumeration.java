/*
 * Enumerates a group node's children in array order for the JTree model, reading the parent's
 * children array afresh on each call.
 */
package unnamed;

import java.util.Enumeration;

final class ChildEnumeration implements Enumeration {
    private int index;
    private final GroupNode parent;

    ChildEnumeration(GroupNode parent) {
        this.parent = parent;
        index = 0;
    }

    public final boolean hasMoreElements() {
        // Callers must check this before nextElement, which indexes the array directly.
        return index < this.parent.children.length;
    }

    public final Object nextElement() {
        final Object[] children = this.parent.children;
        return children[index++];
    }
}
