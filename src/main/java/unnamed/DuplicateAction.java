/*
 * Popup-menu action that inserts a copy of the selected rule's pattern and priority at the
 * selected row, then starts editing the selected cell.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class DuplicateAction extends AbstractAction
{
   private final EntryTablePanel panel;

   DuplicateAction(final EntryTablePanel panel, String title)
   {
      super(title);
      this.panel = panel;
   }

   public final void actionPerformed(ActionEvent event)
   {
      String pat = null;
      int prio = 1;
      int sel = panel.table.getSelectedRow();
      // With nothing selected it falls back to a blank priority-1 entry at row -1, which addEntry
      // appends.
      if (sel != -1)
      {
         FilterRule entry = (FilterRule) panel.model.getRow(sel);
         pat = entry.getPattern();
         prio = entry.priority;
      }
      panel.addEntry(pat, prio, sel, panel.table.getSelectedColumn());
   }
}
