package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Forwards every document change to the dialog's refresh(), whether text is inserted, removed or
 * has its attributes changed, so an attached text field keeps the dialog state current as the user
 * types.
 */
final class DocumentRefreshListener implements DocumentListener {
   private final OptionsDialog dialog;

   DocumentRefreshListener(OptionsDialog dialog) {
      this.dialog = dialog;
   }

   public final void insertUpdate(DocumentEvent e) {
      this.dialog.refresh();
   }

   public final void removeUpdate(DocumentEvent e) {
      this.dialog.refresh();
   }

   public final void changedUpdate(DocumentEvent e) {
      this.dialog.refresh();
   }
}
