package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Saves a copy of the shown profile under a new name and selects it.
 */
final class CopySetAction extends AbstractAction
{
     private final AppController panel;

     CopySetAction(AppController panel, String name)
     {
          super(name);
          this.panel = panel;
     }

     public final void actionPerformed(ActionEvent evt)
     {
          String name = AppController.promptText(panel, panel.profile.name, 1026, 1025, 1028);
          if ( name != null && name.length() > 0 && panel.ruleList.indexOfName(name) == -1 )
          {
               panel.applyToProfile();
               CaptureSet copy = panel.buildProfileText();
               copy.name = name;
               copy.locked = false;
               panel.getProfileStore().save(copy);
               panel.profileList.setSelectedIndex(panel.ruleList.insertSorted(copy));
          }
     }
}
