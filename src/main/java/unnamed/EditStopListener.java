/*
 * Focus listener on the text-field cell editors: when a field loses focus permanently during an
 * edit, it commits the value and removes the editor.
 */
package unnamed;

import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;

final class EditStopListener implements FocusListener
{
   private final EntryTablePanel panel;

   EditStopListener(final EntryTablePanel panel)
   {
      this.panel = panel;
   }

   public final void focusLost(FocusEvent event)
   {
      if (! event.isTemporary() && panel.table.isEditing())
      {
         panel.table.getCellEditor().stopCellEditing();
         panel.table.removeEditor();
      }
   }

   public final void focusGained(FocusEvent event)
   {
   }
}
