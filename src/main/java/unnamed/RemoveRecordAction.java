package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RemoveRecordAction extends AbstractAction
{
     private final AppController panel;

     RemoveRecordAction(AppController panel, String label)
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

          int[] selected;
          if ((selected = panel.authTable.getSelectedRows()) != null && selected.length > 0)
          {
               CredentialStore recycler;
               // With a recycler present, rows are removed one at a time from last to first so
               // that the lower indices stay valid.
               if ((recycler = CredentialStore.instance) != null)
               {
                    int i;
                    IndexRecord record;
                    for (i = selected.length; i-- > 0;)
                    {
                         // Only non-empty records of kind 0 have their URL recycled before
                         // removal.
                         if ((record = (IndexRecord) panel.authModel.getRow(selected[i])) != null && !record.isDefault() && record.type == 0)
                         {
                              recycler.removeValue(new Url(record.host));
                         }
                         panel.authModel.removeRow(selected[i]);
                    }
               }
               else
               {
                    panel.authModel.removeRows(selected);
               }

               int num;
               if ((num = panel.authModel.getRowCount()) > 0)
               {
                    // Selects the row after the removed block. For selected {1,2} this gives 2-2+1
                    // = 1.
                    num = selected[selected.length - 1] - selected.length + 1;
                    if (num >= panel.authModel.getRowCount()) num = panel.authModel.getRowCount() - 1; // last item selected
                    panel.authTable.setRowSelectionInterval(num, num);
               }
          }
     }
}
