package unnamed;

import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

/**
 * On any state change, focus goes back to the panel tabs.
 */
final class FocusGrabListener implements ChangeListener
{
     private final AppController panel;

     FocusGrabListener(AppController panel)
     {
          this.panel = panel;
     }

     public final void stateChanged(ChangeEvent evt)
     {
          panel.tabs.grabFocus();
     }
}
