package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ColumnSortListener extends MouseAdapter
{
     private final AppController panel;

     ColumnSortListener(AppController panel)
     {
          this.panel = panel;
     }

     /**
      * Clicking the same column again flips the sort direction. A new column starts with the flag
      * set to true.
      */
     public final void mouseClicked(MouseEvent evt)
     {
          int sortBy = panel.cookieTable.getColumnModel().getColumnIndexAtX(evt.getX());
          if ( panel.selectedRow == sortBy )
          {
               panel.autoSelect = !panel.autoSelect;
          }
          else
          {
               panel.autoSelect = true;
               panel.selectedRow = sortBy;
          }
          panel.cookieModel.setRowFlag(panel.selectedRow, panel.autoSelect);
     }
}
