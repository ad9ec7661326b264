/*
 * Builds a host-based pattern from the URL of the table row under the popup menu and adds it to
 * the owner's preview table at this action's column and that table's selected row.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JTable;

/**
 * An action for copying data from JTable.
 * <P>
 *
 */
final class CopyPathAction2 extends ColumnAction {

    private final ProgressDialog owner;

    CopyPathAction2(ProgressDialog owner, int key, int col, int state) {
        super(key, col, state);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent ev) {
        JMenuItem menuItem = (JMenuItem) ev.getSource();
        JPopupMenu popupMenu = (JPopupMenu) menuItem.getParent();
        JTable table = (JTable) popupMenu.getInvoker();
        RequestContext item = (RequestContext) ((TableModelList) table.getModel()).getRow(table.getSelectedRow());
        Url url = item.request.getUrl();
        String value;

        String key = url.getHostname();
        if (mode == 0) {
            value = key + "/*/";
        } else {
            value = key + url.getPath();
            if (mode == 1) value = value + "*/";
            else if (url.getFile() != null) value = value + url.getFile();
        }
        owner.previewPanel.addEntry(value, columnIndex, owner.previewPanel.table.getSelectedRow(), -1);
    }

}
