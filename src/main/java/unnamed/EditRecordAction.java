package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EditRecordAction extends AbstractAction
{
     private final AppController panel;

     EditRecordAction(AppController panel, String label)
     {
          super(label);
          this.panel = panel;
     }

     public final void actionPerformed(ActionEvent evt)
     {
          // With no selection, the row passed is -1.
          panel.authTable.editCellAt(panel.authTable.getSelectedRow(), panel.authTable.getSelectedColumn());
     }
}
