package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Closes the owning dialog; the dialog shares one instance between the Cancel button and the
 * Escape key binding.
 */
final class CloseAction implements ActionListener {
   private final OptionsDialog dialog;

   CloseAction(OptionsDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      this.dialog.close();
   }
}
