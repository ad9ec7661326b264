/*
 * Shows a popup menu over the owner's list on the platform's popup trigger. The trigger is checked
 * on both press and release because platforms raise it on different events.
 */
package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JPopupMenu;

final class ListPopupListener extends MouseAdapter {

    private final JPopupMenu popup;

    private final SetEditDialog owner;

    ListPopupListener(final SetEditDialog owner, final JPopupMenu popup) {
        this.owner = owner;
        this.popup = popup;
    }

    @Override
    public final void mousePressed(final MouseEvent evt) {
        this.maybePopup(evt);
    }

    @Override
    public final void mouseReleased(final MouseEvent evt) {
        this.maybePopup(evt);
    }

    private void maybePopup(final MouseEvent evt) {

        if (evt.isPopupTrigger()) {

            int item;
            // The entry under the pointer is selected before the menu opens, so menu actions apply
            // to it; when locationToIndex gives -1, the last entry is used.
            this.owner.list.setSelectedIndex(((item = this.owner.list.locationToIndex(evt.getPoint())) != -1) ? item :
                    this.owner.listModel.getSize() - 1);
            this.popup.show(this.owner.list, evt.getX(), evt.getY());
        }
    }
}
