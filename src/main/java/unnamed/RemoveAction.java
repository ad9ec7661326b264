/*
 * Removes all selected rows after ending any active cell edit, then selects a nearby row if any
 * remain.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RemoveAction extends AbstractAction
{
   private final EntryTablePanel panel;

   RemoveAction(final EntryTablePanel panel, String title)
   {
      super(title);
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent event)
   {
      if (panel.table.isEditing())
      {
         panel.table.getCellEditor().stopCellEditing();
         panel.table.removeEditor();
      }

      int[] rows = panel.table.getSelectedRows();
      if (rows != null && rows.length > 0)
      {
         panel.model.removeRows(rows);
         int remaining = panel.model.getRowCount();
         if (remaining > 0)
         {
            // Selects the row after the last removed one: for rows {2, 3, 7}, 7 - 3 + 1 = 5, where
            // original row 8 now sits; past the end it clamps to the last row.
            int sel = rows[rows.length - 1] - rows.length + 1;
            if (sel >= remaining)
               sel = remaining - 1;
            panel.table.setRowSelectionInterval(sel, sel);
         }
      }
   }
}
