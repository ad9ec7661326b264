package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

/**
 * Switching the profile in the list saves the profile shown so far and shows the selected one.
 */
final class SelectionChangeHandler implements ListSelectionListener
{
     private final AppController panel;

     SelectionChangeHandler(AppController panel)
     {
          this.panel = panel;
     }

     public final void valueChanged(ListSelectionEvent evt)
     {
          CaptureSet selected;
          if (!evt.getValueIsAdjusting()
               && (selected = (CaptureSet) panel.profileList.getSelectedValue()) != null
               && selected != panel.profile)
          {
               // A null profile was just removed from the list and is not saved again.
               if (panel.profile != null)
               {
                    panel.applyToProfile();
                    panel.getProfileStore().save(panel.profile);
               }
               panel.profile = selected;
               // Combo events fired while the fields are filled must not change the new profile.
               panel.ready = false;
               panel.populateFields();
               panel.ready = true;
          }
     }
}
