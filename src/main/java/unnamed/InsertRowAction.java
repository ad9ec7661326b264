package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class InsertRowAction extends AbstractAction
{
     private final AppController panel;

     InsertRowAction(AppController panel, String label)
     {
          super(label);
          this.panel = panel;
     }

     /**
      * Inserts a new rule at the selected row, or with -1 at the end, then selects it and starts
      * editing it.
      */
     public final void actionPerformed(ActionEvent evt)
     {
          int index = panel.cookieTable.getSelectedRow();
          panel.cookieModel.setValueAt(new FilterRule(null), index, -1);

          if ( index == -1 )
          {
               // With nothing selected, the new row is the last one.
               index = panel.cookieModel.getRowCount() - 1;
          }
          panel.cookieTable.setRowSelectionInterval(index, index);
          panel.cookieTable.editCellAt(index, panel.cookieTable.getSelectedColumn());
     }
}
