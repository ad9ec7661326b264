package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

/**
 * Shows the panel hint for whatever component the mouse enters.
 */
final class HoverListener extends MouseAdapter
{
     private final AppController panel;

     HoverListener(AppController panel)
     {
          this.panel = panel;
     }

     public final void mouseEntered(MouseEvent evt)
     {
          panel.showHintFor(evt.getComponent());
     }
}
