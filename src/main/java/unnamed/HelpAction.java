package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens help for the current selection; the dialog shares it between the help button, F1 and
 * Shift+Meta+Minus.
 */
final class HelpAction implements ActionListener {
   private final OptionsDialog dialog;

   HelpAction(OptionsDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      this.dialog.openHelp();
   }
}
