package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectAllRowsAction extends AbstractAction
{
     private final AppController panel;

     SelectAllRowsAction(AppController panel, String label)
     {
          super(label);
          this.panel = panel;
     }

     public final void actionPerformed(ActionEvent evt)
     {
          if ( panel.cookieTable.isEditing() )
          {
               panel.cookieTable.getCellEditor().stopCellEditing();
               panel.cookieTable.removeEditor();
          }

          // An empty model has no range to select.
          if ( panel.cookieModel.getRowCount() > 0 )
               panel.cookieTable.setRowSelectionInterval(0, panel.cookieModel.getRowCount() - 1);
     }
}
