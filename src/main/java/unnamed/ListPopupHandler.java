package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;

/**
 * Shows the profile list's context menu on the popup trigger after selecting the clicked profile.
 * A profile in use by a run can be neither renamed nor deleted, and the last profile is kept.
 */
final class ListPopupHandler extends MouseAdapter
{
     private final AppController panel;
     private final Action deleteAction;
     private final Action renameAction;

     ListPopupHandler(AppController panel, Action deleteAction, Action renameAction)
     {
          this.panel = panel;
          this.deleteAction = deleteAction;
          this.renameAction = renameAction;
     }

     public final void mousePressed(MouseEvent evt)
     {
          showPopup(evt);
     }

     public final void mouseReleased(MouseEvent evt)
     {
          showPopup(evt);
     }

     private void showPopup(MouseEvent evt)
     {
          if ( evt.isPopupTrigger() )
          {
               int item;
               if ( (item = panel.profileList.locationToIndex(evt.getPoint())) != -1 )
               {
                    panel.profileList.setSelectedIndex(item);
               }
               boolean editable = !panel.profile.locked;
               deleteAction.setEnabled(editable && panel.ruleList.getSize() > 1);
               renameAction.setEnabled(editable);
               panel.popupMenu.show(panel.profileList, evt.getX(), evt.getY());
          }
     }
}
