package unnamed;

import javax.swing.event.TreeSelectionEvent;
import javax.swing.event.TreeSelectionListener;

/**
 * Each selection change shows the newly selected node's panel in the dialog.
 */
final class TreeSelectionHandler implements TreeSelectionListener {
   private final OptionsDialog dialog;

   TreeSelectionHandler(OptionsDialog dialog) {
      this.dialog = dialog;
   }

   public final void valueChanged(TreeSelectionEvent e) {
      // The path is the newly selected one, so the cast needs every tree node to be an OptionNode.
      this.dialog.showNode((OptionNode)e.getPath().getLastPathComponent());
   }
}
