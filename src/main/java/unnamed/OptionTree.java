package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JTree;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

/**
 * JTree whose tooltip is the tooltip of the node under the mouse pointer.
 */
final class OptionTree extends JTree {
   OptionTree(TreeNode node) {
      super(node);
   }

   public final String getToolTipText(MouseEvent e) {
      TreePath path;
      // A point outside every row gives null, which shows no tooltip.
      return (path = this.getPathForLocation(e.getX(), e.getY())) == null ? null : ((OptionNode)path.getLastPathComponent()).getTooltip();
   }
}
