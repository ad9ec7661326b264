/*
 * Base for option tree nodes that own child nodes. Tree queries are answered from the children
 * array, and check state, refresh and expansion are spread over all children. The detail panel is
 * built lazily by createPanel and captioned with the text found under getTitleKey().
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.Enumeration;

import javax.swing.JComponent;
import javax.swing.tree.TreeNode;

public abstract class GroupNode extends OptionNode {
   public OptionNode[] children;
   public static final Comparisons EMPTY_MARKER = new Comparisons();
   public OptionsDialog dialog;

   public GroupNode(OptionsDialog owner) {
      this.dialog = owner;
   }

   /**
    * Sets this group's description text when it has an editor, then refreshes each child that has
    * an editor, working from the last child to the first.
    */
   public final void refreshChildren() {
      if (this.hasEditor())
         factory.setTextAndAccessible(this.textPane, this.getDescription());
      int n = this.children.length;
      OptionNode child;
      while (n-- > 0) {
         if ((child = this.children[n]).hasEditor())
            child.refreshChildren();
      }
   }

   /**
    * True as soon as any child wants expanding; an empty group returns false.
    */
   public final boolean shouldExpand() {
      for (int i = this.children.length; i-- > 0; ) {
         if (this.children[i].shouldExpand())
            return true;
      }
      return false;
   }

   /**
    * Returns 787 when the license is edition 1, otherwise 785 when flag 2 is set, otherwise -1.
    */
   public static int getLicenseLevel() {
      if (LicenseManager.license.isEdition(1))
         return 787;
      else if (LicenseManager.hasFlag(2))
         return 785;
      else
         return -1;
   }

   /**
    * Built only once. The text pane must exist before layoutPanel and refreshChildren run, since
    * both use it. The watermark shows when no child wants expanding.
    */
   public JComponent createPanel() {
      if (this.panel == null) {
         this.panel = new WatermarkPanel(true, this.shouldExpand());
         this.textPane = factory.newEditorPane(false, 5, 0);
         this.layoutPanel();
         this.refreshChildren();
      }
      return this.panel;
   }

   protected abstract int getTitleKey();

   /**
    * One growing column with one row, holding only the text pane.
    */
   public final void layoutPanel() {
      FormLayout layout = new FormLayout("p:g", "p");
      this.panel.setLayout(layout);
      CellConstraints constraints = new CellConstraints();

      this.panel.add(this.textPane, constraints.xy(1, 1));
   }

   /**
    * Applies the same checked state to every child, and through nested groups to their children
    * too.
    */
   public void setChecked(boolean checked) {
      int n = children.length;
      while(n-- > 0) {
         children[n].setChecked(checked);
      }

   }

   protected String getDescription() {
      return Messages.get(getTitleKey());
   }

   public TreeNode getParent() {
      // Groups report no parent, so selectNode gives a group a one-element path.
      return null;
   }

   public boolean isLeaf() {
      return false;
   }

   public boolean getAllowsChildren() {
      return true;
   }

   public Enumeration children() {
      return new ChildEnumeration(this);
   }

   public int getChildCount() {
      return this.children.length;
   }

   public TreeNode getChildAt(int idx) {
      return this.children[idx];
   }

   /**
    * Scans from the end by identity: for children [a, b, c], getIndex(b) checks c at 2, then
    * matches at 1. Returns -1 when the node is absent.
    */
   public int getIndex(TreeNode node) {
      int len = this.children.length;
      do {
     if (len-- <= 0)
        return -1;
      } while(this.children[len] != node);
      return len;
   }
}
