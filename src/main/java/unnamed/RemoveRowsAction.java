package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class RemoveRowsAction extends AbstractAction
{
     private final AppController panel;

     RemoveRowsAction(AppController panel, String label)
     {
          super(label);
          this.panel = panel;
     }

     public final void actionPerformed(ActionEvent evt)
     {
          // Edits are committed first so that removing rows does not drop or misplace the open
          // editor.
          if ( panel.cookieTable.isEditing() )
          {
               panel.cookieTable.getCellEditor().stopCellEditing();
               panel.cookieTable.removeEditor();
          }

          int[] selected;
          if ((selected = panel.cookieTable.getSelectedRows()) != null && selected.length > 0)
          {
               panel.cookieModel.removeRows(selected);

               int num;
               if ((num = panel.cookieModel.getRowCount()) > 0)
               {
                    // Selects the row after the removed block. For selected {2,3,4} this gives
                    // 4-3+1 = 2.
                    num = selected[selected.length - 1] - selected.length + 1;
                    // Clamped so that removing the tail selects the new last row.
                    if (num >= panel.cookieModel.getRowCount()) num = panel.cookieModel.getRowCount() - 1; // last item selected
                    panel.cookieTable.setRowSelectionInterval(num, num);
               }
          }
     }
}
