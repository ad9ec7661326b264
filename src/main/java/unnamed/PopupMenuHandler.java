/*
 * Shows the panel's popup menu on the platform's popup trigger, checked on both press and release
 * because platforms differ in which one triggers. Before showing, it enables the add, duplicate,
 * edit and remove actions from the selected-row count and the panel's editable flag.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;

final class PopupMenuHandler extends MouseAdapter
{
   private final Action addAction;
   private final Action copyAction;
   private final Action editAction;
   private final Action removeAction;
   private final JPopupMenu popupMenu;
   private final EntryTablePanel panel;

   PopupMenuHandler(final EntryTablePanel panel,
                          Action addAction,
                          Action copyAction,
                          Action editAction,
                          Action removeAction,
                          JPopupMenu popupMenu)
   {
      this.panel = panel;
      this.addAction = addAction;
      this.copyAction = copyAction;
      this.editAction = editAction;
      this.removeAction = removeAction;
      this.popupMenu = popupMenu;
   }

   public final void mousePressed(MouseEvent event)
   {
      showPopup(event);
   }

   public final void mouseReleased(MouseEvent event)
   {
      showPopup(event);
   }

   private void showPopup(MouseEvent event)
   {
      if (event.isPopupTrigger())
      {
         int selCount = panel.table.getSelectedRowCount();

         // No selection: only add can be enabled, since no row exists to copy, edit or remove.
         if (selCount <= 0)
         {
            addAction.setEnabled(panel.editable);
            copyAction.setEnabled(false);
            editAction.setEnabled(false);
            removeAction.setEnabled(false);
         }
         else if (selCount == 1)
         {
            // One row: all four follow editable, and the clicked column is selected so edit and
            // duplicate open the cell under the pointer.
            addAction.setEnabled(panel.editable);
            copyAction.setEnabled(panel.editable);
            editAction.setEnabled(panel.editable);
            removeAction.setEnabled(panel.editable);
            int column = panel.table.columnAtPoint(event.getPoint());
            panel.table.setColumnSelectionInterval(column, column);
         }
         else
         {
            // Several rows: only remove applies.
            addAction.setEnabled(false);
            copyAction.setEnabled(false);
            editAction.setEnabled(false);
            removeAction.setEnabled(panel.editable);
         }

         popupMenu.show(panel.table, event.getX(), event.getY());
      }
   }
}
