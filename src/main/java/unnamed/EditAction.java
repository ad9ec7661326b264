/*
 * Popup-menu action that starts editing the cell at the selected row and column, using the editor
 * the panel installed for that column.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EditAction extends AbstractAction
{
   private final EntryTablePanel panel;

   EditAction(final EntryTablePanel panel, String title)
   {
      super(title);
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent event)
   {
      int row = panel.table.getSelectedRow();
      int col = panel.table.getSelectedColumn();
      panel.table.editCellAt(row, col);
   }
}
