package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class EditorFocusListener implements FocusListener
{
     private final AppController panel;

     EditorFocusListener(AppController panel)
     {
          this.panel = panel;
     }

     public final void focusLost(FocusEvent evt)
     {
          // Temporary focus loss, such as from a popup, keeps the edit open. Only a permanent loss
          // commits it.
          if (!evt.isTemporary())
          {
               if (panel.cookieTable.isEditing())
               {
                    panel.cookieTable.getCellEditor().stopCellEditing();
                    panel.cookieTable.removeEditor();
               }
          }
     }

     public final void focusGained(FocusEvent evt)
     {
     }
}
