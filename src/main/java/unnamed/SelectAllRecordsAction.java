package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class SelectAllRecordsAction extends AbstractAction
{
     private final AppController panel;

     SelectAllRecordsAction(AppController panel, String label)
     {
          super(label);
          this.panel = panel;
     }

     public final void actionPerformed(ActionEvent evt)
     {
          if ( panel.authTable.isEditing() )
          {
               panel.authTable.getCellEditor().stopCellEditing();
               panel.authTable.removeEditor();
          }

          // Open edits are committed first. An empty model has no range to select.
          if ( panel.authModel.getRowCount() > 0 )
               panel.authTable.setRowSelectionInterval(0, panel.authModel.getRowCount() - 1);
     }
}
