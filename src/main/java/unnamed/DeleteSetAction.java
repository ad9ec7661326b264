package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

/**
 * Deletes the shown profile and its file after confirmation. An emptied list gets a new profile
 * with default values.
 */
final class DeleteSetAction extends AbstractAction
{
     private final AppController panel;

     DeleteSetAction(AppController panel, String name)
     {
          super(name);
          this.panel = panel;
     }

     public final void actionPerformed(ActionEvent evt)
     {
          int index;
          if ( (index = panel.profileList.getSelectedIndex()) != -1 )
          {
               String[] options = {Messages.get(1020), Messages.get(1005)};
               String name = String.valueOf(panel.ruleList.getElementAt(index));
               if ( JOptionPane.showOptionDialog(panel, Messages.format(1017, name), Messages.get(1018),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0])
                    == JOptionPane.YES_OPTION )
               {
                    new File(AppController.config.tempDir, new StringBuffer(40).append(panel.directory)
                         .append(name).append(panel.rootPath).toString()).delete();
                    // The removed profile must not be saved again by the selection change.
                    panel.profile = null;
                    panel.ruleList.removeItem(index);
                    int count;
                    if ( (count = panel.ruleList.getSize()) == 0 )
                    {
                         panel.ruleList.insertSorted(panel.createProfile());
                         count = 1;
                    }
                    panel.profileList.setSelectedIndex(index >= count ? count - 1 : index);
               }
          }
     }
}
