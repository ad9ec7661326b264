/*
 * Draws each FolderNode of a JTree as a label with a CountBarIcon whose bars compare the node's
 * folder, sequence and leaf counts. One label and one icon are reused and reset on every call, so
 * each call must set every icon field.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JTree;
import javax.swing.UIManager;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreeNode;

/**
 * Renders the tree node depending on its selected status.
 */
public final class BarTreeCellRenderer extends JLabel implements TreeCellRenderer {
	
	private static final Color selectionBackground = UIManager.getColor("Table.selectionBackground");
	
	/** The sizable icon whose design is controlled by the sizes of 3 bars and a sign. */
	private CountBarIcon icon;
	
	public BarTreeCellRenderer() {
		icon = new CountBarIcon();
		setOpaque(true);		
		setIcon(icon);
	}

	/**
	 * @see TreeCellRenderer
	 */
	public final Component getTreeCellRendererComponent(JTree tree, Object node, boolean sel, boolean expanded, boolean leaf, int row, boolean hasFocus) {
		FolderNode folder = (FolderNode)node;
		setBackground(sel? selectionBackground: tree.getBackground());
		setForeground(folder.leaves != null ? Color.BLACK: Color.DARK_GRAY);
		// Bits 4, 2 and 1 flag nonzero folder, sequence and leaf counts, e.g. 3 folders, 0
		// sequences, 6 leaves gives mode 5.
		icon.mode = (folder.folderCount == 0? 0: 4) | (folder.sequence == 0? 0: 2) | (folder.leafCount == 0? 0: 1);
		int max;
		// Bars scale to the largest count over 9 pixels: counts 3, 0, 6 give max 6 and bars 4, 0,
		// 9.
		if((max = folder.folderCount) < folder.sequence) max = folder.sequence;
		if(max < folder.leafCount) max = folder.leafCount;
		icon.firstBar = (int)(folder.folderCount / (double)max * 9);
		icon.secondBar = (int)(folder.sequence / (double)max * 9);
		icon.thirdBar = (int)(folder.leafCount / (double)max * 9);
		// Heights below 2 become 2. With all counts zero, 0/0.0 is NaN and casts to 0, but mode 0
		// draws no bars.
		if(icon.firstBar <= 1) icon.firstBar = 2;
		if(icon.secondBar <= 1) icon.secondBar = 2;
		if(icon.thirdBar <= 1) icon.thirdBar = 2;
		
		// only the children of the root get a sign
		TreeNode parent;
		// True only when the parent exists and has no parent itself.
		if((parent = folder.getParent()) != null && parent.getParent() == null) {
			if(leaf) 
				icon.sign = 'o';
			else if(expanded) 
				icon.sign = '-';
			else icon.sign = '+';
		} else icon.sign = 0;
		setText(folder.toString());
		// Returns the shared label, so callers must paint it before the next call.
		return this;
	}
}
