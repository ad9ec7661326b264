/*
 * Header click handler that re-sorts the table: clicking the current sort column flips its
 * direction, while another column becomes the sort column in ascending order.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class HeaderSortListener extends MouseAdapter
{
   private final EntryTablePanel panel;

   HeaderSortListener(final EntryTablePanel panel)
   {
      this.panel = panel;
   }

   public final void mouseClicked(MouseEvent event)
   {
      // The x position maps to a view column index, equal to the model index because reordering is
      // off.
      int clicked = panel.table.getColumnModel().getColumnIndexAtX(event.getX());
      if (panel.sortColumn == clicked)
         panel.sortAscending = ! panel.sortAscending;
      else
      {
         panel.sortAscending = true;
         panel.sortColumn = clicked;
      }

      panel.model.setRowFlag(panel.sortColumn, panel.sortAscending);
   }
}
