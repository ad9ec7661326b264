package unnamed;

import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;

final class FocusHighlightListener extends FocusAdapter
{
     private final AppController panel;

     /**
      * Focus shows the same hint as hovering.
      */
     FocusHighlightListener(AppController panel)
     {
          this.panel = panel;
     }

     public final void focusGained(FocusEvent evt)
     {
          panel.showHintFor(evt.getComponent());
     }
}
