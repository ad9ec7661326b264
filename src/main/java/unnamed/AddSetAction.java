package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

/**
 * Asks for a name and selects the profile of that name, creating it with default values when there
 * is none.
 */
final class AddSetAction extends AbstractAction
{
     private final AppController panel;

     AddSetAction(AppController panel, String name)
     {
          super(name);
          this.panel = panel;
     }

     public final void actionPerformed(ActionEvent evt)
     {
          String name = AppController.promptText(panel, "", 1026, 1025, 1028);
          if ( name != null && name.length() > 0 )
          {
               int index;
               if ( (index = panel.ruleList.indexOfName(name)) == -1 )
               {
                    CaptureSet profile = panel.createProfile();
                    profile.name = name;
                    panel.getProfileStore().save(profile);
                    index = panel.ruleList.insertSorted(profile);
               }
               panel.profileList.setSelectedIndex(index);
          }
     }
}
