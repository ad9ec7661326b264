package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class EditCellAction extends AbstractAction
{
     private final AppController panel;

     EditCellAction(AppController panel, String label)
     {
          super(label);
          this.panel = panel;
     }

     public final void actionPerformed(ActionEvent evt)
     {
          // With no selection, the row passed is -1.
          panel.cookieTable.editCellAt(panel.cookieTable.getSelectedRow(), panel.cookieTable.getSelectedColumn());
     }
}
