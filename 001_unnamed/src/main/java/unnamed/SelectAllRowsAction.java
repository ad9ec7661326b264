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

          // On an empty model this passes -1 as the end of the range.
          panel.cookieTable.setRowSelectionInterval(0, panel.cookieModel.getRowCount() - 1);
     }
}
