package unnamed;

import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * For the label in front of a field or check box: hovering shows the label's hint, a click toggles
 * the check box and focuses the field.
 */
final class TooltipHoverListener extends CheckBoxFocusListener
{
     private final AppController panel;

     TooltipHoverListener(AppController panel, JComponent target)
     {
          super(target);
          this.panel = panel;
     }

     TooltipHoverListener(AppController panel, JComponent target, JCheckBox check)
     {
          super(target, check);
          this.panel = panel;
     }

     public final void mouseEntered(MouseEvent evt)
     {
          panel.showHintFor(evt.getComponent());
     }
}
