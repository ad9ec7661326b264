package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

final class RunListener implements ActionListener
{
     private final AppController panel;

     RunListener(AppController panel)
     {
          this.panel = panel;
     }

     /**
      * The browse button doubles as a lock against reentry: it is disabled at once, so a second
      * event does nothing.
      */
     public final void actionPerformed(ActionEvent evt)
     {
          if ( panel.browseButton.isEnabled() )
          {
               panel.browseButton.setEnabled(false);
               if ( panel.closeListener != null )
               {
                    // If a close listener is running, stop it instead of opening a new panel.
                    panel.closeListener.stop();
                    return;
               }
               new SurfSetPanel(panel, panel, AppController.config.rootList);
          }
     }
}
