/*
 * Action listener that calls the dialog's refresh(); the dialog exposes it as refreshAction for
 * editors to attach.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RefreshAction2 implements ActionListener {
   private final OptionsDialog dialog;

   RefreshAction2(OptionsDialog dialog) {
      this.dialog = dialog;
   }

   public final void actionPerformed(ActionEvent e) {
      this.dialog.refresh();
   }
}
