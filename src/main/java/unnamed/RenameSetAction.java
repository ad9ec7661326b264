package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;

/**
 * Saves the shown profile under a new name, deletes the file of the old name and sorts the list
 * again.
 */
final class RenameSetAction extends AbstractAction
{
     private final AppController panel;

     RenameSetAction(AppController panel, String name)
     {
          super(name);
          this.panel = panel;
     }

     public final void actionPerformed(ActionEvent evt)
     {
          CaptureSet profile = panel.profile;
          String entry = profile.name;
          String name = AppController.promptText(panel, entry, 1022, 1021, 1024);
          if ( name != null && name.length() > 0 && panel.ruleList.indexOfName(name) == -1 )
          {
               panel.applyToProfile();
               // The profile leaves the list under its old name without being saved by the
               // selection change.
               panel.profile = null;
               panel.ruleList.removeItem(panel.ruleList.indexOfName(entry));
               profile.name = name;
               panel.getProfileStore().save(profile);
               new File(AppController.config.tempDir, new StringBuffer(40).append(panel.directory)
                    .append(entry).append(panel.rootPath).toString()).delete();
               panel.profileList.setSelectedIndex(panel.ruleList.insertSorted(profile));
          }
     }
}
