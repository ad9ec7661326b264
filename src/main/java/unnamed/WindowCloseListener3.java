package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * The window close box calls close(), so it hides and disposes the dialog just as Cancel does.
 */
final class WindowCloseListener3 extends WindowAdapter {
   private final OptionsDialog dialog;

   WindowCloseListener3(OptionsDialog dialog) {
      this.dialog = dialog;
   }

   public final void windowClosing(WindowEvent e) {
      this.dialog.close();
   }
}
