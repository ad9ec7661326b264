package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.Action;
import javax.swing.JPopupMenu;

final class TablePopupListener extends MouseAdapter
{
     private final Action copyAction;
     private final Action cutAction;
     private final Action pasteAction;
     private final JPopupMenu popupMenu;
     private final AppController panel;

     TablePopupListener(AppController panel, Action copyAction, Action cutAction, Action pasteAction, JPopupMenu popupMenu)
     {
          this.panel = panel;
          this.copyAction = copyAction;
          this.cutAction = cutAction;
          this.pasteAction = pasteAction;
          this.popupMenu = popupMenu;
     }

     /**
      * Checked on both press and release because the popup trigger fires on different events on
      * different platforms.
      */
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
               if ( panel.cookieTable.isEditing() )
               {
                    panel.cookieTable.getCellEditor().stopCellEditing();
                    panel.cookieTable.removeEditor();
               }

               // Locked profiles turn off every action except those that are always off.
               boolean editable = !panel.profile.locked;

               int selected;
               // With no selection, copy follows editability, while cut and paste are off.
               if ( (selected = panel.cookieTable.getSelectedRowCount()) <= 0 )
               {
                    copyAction.setEnabled(editable);
                    cutAction.setEnabled(false);
                    pasteAction.setEnabled(false);
               }
               else if ( selected == 1 )
               {
                    copyAction.setEnabled(editable);
                    cutAction.setEnabled(editable);
                    pasteAction.setEnabled(editable);

                    // select cell
                    int index;
                    // With a single row, the clicked column is selected too, so the actions work
                    // on one cell.
                    panel.cookieTable.setColumnSelectionInterval(index = panel.cookieTable.columnAtPoint(evt.getPoint()), index);
               }
               else
               {
                    // With several rows, only paste stays available.
                    copyAction.setEnabled(false);
                    cutAction.setEnabled(false);
                    pasteAction.setEnabled(editable);
               }
               popupMenu.show(panel.cookieTable, evt.getX(), evt.getY());
          }
     }
}
