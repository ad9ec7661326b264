/*
 * Builds a tree of folder nodes behind the javax.swing.tree TreeNode interface. Each node keeps
 * its child folders and its leaf requests in lists ordered by the shared nameOrder comparator.
 * Child folders are created on demand through getOrCreateChild, which keeps the list sorted. Each
 * node's path is fixed once in the constructor from its parent's path. Leaves sit in a separate
 * list that the TreeNode methods never expose, since those methods report only child folders.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;

import javax.swing.tree.TreeNode;

final public class FolderNode implements TreeNode {
    
    private FolderNode parent;
    String name;
    Url path;
    private List children;
    List leaves;
    int leafCount = 0;
    int folderCount = 0;
    int sequence = 0;
    /**
     * Shared by all nodes; it orders both folder names and the leaves' defaultFileLower values.
     */
    private static final Comparator nameOrder = new NaturalOrderComparator();
    private static final Enumeration emptyEnumeration = new EmptyEnumeration();
    private static final Iterator emptyIterator = Collections.emptyIterator();

    /**
     * A node with no parent is a root and keeps a null path. Any other node's path is its parent's
     * path as appended to a StringBuffer, then its name and a slash, so a root's child named
     * "docs" gets the path "docs/".
     */
    public FolderNode(FolderNode parent, String name) {
        this.parent = parent;
        this.name = name;
        if (parent != null) {
            final StringBuffer sb = new StringBuffer();
            if (parent.path != null) {
                sb.append(parent.path);
            }
            this.path = new Url(sb.append(name).append('/').toString());
        }
    }
    
    /**
     * Matches by exact String equality rather than by nameOrder and scans linearly; it returns
     * null when no child has that name or no child was ever created.
     */
    public final FolderNode findChild(String name) {
        
        if (children != null) {
            final Iterator i = children.iterator();
            while (i.hasNext()) {
                final FolderNode child;
                if ((child = (FolderNode) i.next()).name.equals(name)) {
                    return child;
                } 
            }
        }
                
        return null;
    }
    
    /**
     * Keeps children sorted by nameOrder. The scan stops at a child that compares equal, which is
     * returned as is, or at one that compares greater, before which the new node is inserted; if
     * none compares greater the new node is appended. The order holds because this is the only
     * place that adds to the private children list.
     */
    public final FolderNode getOrCreateChild(String name) {

        if (children == null) {
            children = new ArrayList();
        }
        
        int order;
        FolderNode child;
        for (int i = 0; i < children.size(); i++) {
            child = (FolderNode) children.get(i);
            if ((order = nameOrder.compare(child.name, name)) == 0) {
                return child;
            }
            else if (order > 0) {
                child = new FolderNode(this, name);
                children.add(i, child);
                return child;
            }
        }
        
        child = new FolderNode(this, name);
        children.add(child);
        return child;
    }
    
    /**
     * Inserts the request into leaves in nameOrder of defaultFileLower. A request comparing equal
     * to one already present is dropped without notice, so the first one added is kept.
     */
    public final void addLeaf(final RequestContext leaf) {
        
        int order;
        RequestContext peer;

        if (leaves == null) {
            leaves = new ArrayList();
        }
        
        for (int i = 0; i < leaves.size(); i++) {
            peer = (RequestContext) leaves.get(i);
            if ((order = nameOrder.compare(peer.defaultFileLower,
                    leaf.defaultFileLower)) == 0) {
                return;
            }
            else if (order > 0) {
                leaves.add(i, leaf);
                return;
            }
        }
        leaves.add(leaf);
    }
    
    public final String toString() {
        return name;
    }

    public final TreeNode getParent() {
        return parent;
    }

    public final boolean getAllowsChildren() {
        return false;
    }

    /**
     * A node reports itself as a leaf whenever it has no child folders, even when its leaves list
     * holds requests.
     */
    public final boolean isLeaf() {
        if (children == null || children.isEmpty()) {
            return true;
        }
        return false;
    }

    public final int getChildCount() {
        if (children != null) {
            return children.size();
        }
        return 0;
    }

    public final TreeNode getChildAt(int childIndex) {
        if (children != null) {
            return (TreeNode) children.get(childIndex);
        }
        return null;
    }

    public final int getIndex(TreeNode node) {
        if (children != null) {
            return children.indexOf(node);
        }
        return -1;
    }

    /**
     * Enumerates the live children list; when no child was ever created, the shared empty
     * enumeration is returned instead.
     */
    public final Enumeration children() {
        if (children != null) {
            return Collections.enumeration(children);
        }
        return emptyEnumeration;
    }
    
    public final Iterator iterator() {
        if (children != null) {
            return children.iterator();
        }
        return emptyIterator;
    }
}
