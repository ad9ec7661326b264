package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.undo.UndoManager;

final class RedoAction extends AbstractAction
{
     private final UndoManager manager;

     RedoAction(String name, UndoManager manager)
     {
          super(name);
          this.manager = manager;
     }

     public final void actionPerformed(ActionEvent evt)
     {
          if (manager.canRedo())
          {
               manager.redo();
          }
     }
}
