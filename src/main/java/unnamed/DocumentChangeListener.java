package unnamed;

import javax.swing.event.DocumentEvent;
import javax.swing.event.DocumentListener;

/**
 * Every kind of document change, whether insert, remove or attribute change, makes the owning
 * assistant page check its input again.
 */
final class DocumentChangeListener implements DocumentListener {
   private final BasePanel page;

   DocumentChangeListener(BasePanel page) {
      this.page = page;
   }

   public final void insertUpdate(DocumentEvent e) {
      this.page.flush();
   }

   public final void removeUpdate(DocumentEvent e) {
      this.page.flush();
   }

   public final void changedUpdate(DocumentEvent e) {
      this.page.flush();
   }
}
