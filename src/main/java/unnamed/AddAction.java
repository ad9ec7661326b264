/*
 * Popup-menu action that inserts a blank entry of priority 1 at the selected row, or appends it
 * when no row is selected, then edits the selected cell.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class AddAction extends AbstractAction
{
   private final EntryTablePanel panel;

   AddAction(final EntryTablePanel panel, String title)
   {
      super(title);
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent event)
   {
      int sel = panel.table.getSelectedRow();
      panel.addEntry(null, 1, sel, panel.table.getSelectedColumn());
   }
}
