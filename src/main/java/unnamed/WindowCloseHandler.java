package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the window saves the profile and the window settings through close2.
 */
final class WindowCloseHandler extends WindowAdapter
{
     private final AppController panel;

     WindowCloseHandler(AppController panel)
     {
          this.panel = panel;
     }

     public final void windowClosing(WindowEvent evt)
     {
          panel.close2();
     }
}
