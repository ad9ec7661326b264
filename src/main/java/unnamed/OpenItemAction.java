/*
 * Takes the table that opened the popup menu, reads the URL of its selected row and queues an
 * OpenItemTask with it on the event thread; getOwner lets that task reach the owning dialog.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;
import javax.swing.SwingUtilities;

/**
 * Opens the item of the selected table row.
 * <P>
 *
 */
final class OpenItemAction extends AbstractAction {

    private final ProgressDialog owner;

    OpenItemAction(ProgressDialog owner, String name) {
        super(name);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent ev) {
        JMenuItem menuItem = (JMenuItem) ev.getSource();
        JPopupMenu popupMenu = (JPopupMenu) menuItem.getParent();
        JTable table = (JTable) popupMenu.getInvoker();
        RequestContext item = (RequestContext) ((TableModelList) table.getModel()).getRow(table.getSelectedRow());
        Url url = item.request.getUrl();
        SwingUtilities.invokeLater(new OpenItemTask(this, url));
    }

    /**
     * Static accessor through which OpenItemTask reaches the private owner.
     */
    static ProgressDialog getOwner(OpenItemAction action) {
        return action.owner;
    }

}
