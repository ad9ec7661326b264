package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class InsertRecordAction extends AbstractAction
{
     private final AppController panel;

     InsertRecordAction(AppController panel, String label)
     {
          super(label);
          this.panel = panel;
     }

     /**
      * Same insert flow as the cookie table, using an empty record.
      */
     public final void actionPerformed(ActionEvent evt)
     {
          int index = panel.authTable.getSelectedRow();
          panel.authModel.setValueAt(new IndexRecord(), index, -1);

          if ( index == -1 )
          {
               index = panel.authModel.getRowCount() - 1;
          }
          panel.authTable.setRowSelectionInterval(index, index);
          panel.authTable.editCellAt(index, panel.authTable.getSelectedColumn());
     }
}
