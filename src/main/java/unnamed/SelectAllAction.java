/*
 * Selects all rows after committing and removing any active cell editor; an empty model leaves the
 * selection unchanged.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectAllAction extends AbstractAction
{
   private final EntryTablePanel panel;

   SelectAllAction(final EntryTablePanel panel, String title)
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
      int rowCount = panel.model.getRowCount();
      if (rowCount > 0)
         panel.table.setRowSelectionInterval(0, rowCount - 1);
   }
}
