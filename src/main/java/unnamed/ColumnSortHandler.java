package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

final class ColumnSortHandler extends MouseAdapter
{
     private final AppController panel;

     ColumnSortHandler(AppController panel)
     {
          this.panel = panel;
     }

     /**
      * Clicking the same column again flips the sort direction. A new column starts with the flag
      * set to true.
      */
     public final void mouseClicked(MouseEvent evt)
     {
          int sortBy = panel.authTable.getColumnModel().getColumnIndexAtX(evt.getX());
          if ( panel.selectedAuthRow == sortBy )
          {
               panel.autoSelectAuth = !panel.autoSelectAuth;
          }
          else
          {
               panel.autoSelectAuth = true;
               panel.selectedAuthRow = sortBy;
          }
          panel.authModel.sortByColumn(panel.selectedAuthRow, panel.autoSelectAuth);
     }
}
