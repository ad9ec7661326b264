/*
 * Wraps another list cell renderer and, on each call, sets the list's tool tip from the LongKey of
 * the selected value, then delegates the drawing. Null values become a horizontal separator and
 * skip both steps.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/*
 * Renderer that sets the list's tool tip for the selected entry
 */
final class TooltipListCellRenderer implements ListCellRenderer {
    private ListCellRenderer delegate;
    private boolean tooltipsEnabled;

    public TooltipListCellRenderer(ListCellRenderer r) {
        delegate = r;
        tooltipsEnabled = true;
    }

    public final Component getListCellRendererComponent(
        JList list,
        Object value,
        int i,
        boolean isSelected,
        boolean cellHasFocus) {

        // A null value returns before delegating, so the delegate never sees it and the list's
        // tool tip is left untouched.
        if (value == null) {
            return new JSeparator(SwingConstants.HORIZONTAL);
        }

        if (tooltipsEnabled) {
            String tooltip = null;
            // Only a selected value is cast and described. An unselected cell rendered after the
            // selected one resets the list's tip to null, because each call overwrites it.
            if (isSelected) {
                LongKey modeEntry = (LongKey) value;
                StringBuffer sb = new StringBuffer(100);
                
                long l = modeEntry.key;
                if (l == 1L) {
                    sb
                        .append("<html>")
                        .append(Messages.get(1067));
                }
                else if (l == 0L) {
                    sb
                        .append("<html>")
                        .append(Messages.get(1065));
                }
                else if (l == 290304000000L) {
                    sb
                        .append("<html>")
                        .append(Messages.get(1052));
                }
                else {
                    // This branch goes through Messages.append and adds no "<html>" itself, unlike
                    // the three fixed-key branches. Keys 1, 0 and 290304000000 use the same
                    // messages as TooltipComboBox.
                    Messages.append(sb, 1054, modeEntry);
                }

                tooltip = sb.toString();
            }
            list.setToolTipText(tooltip);
        }
        // The returned component is always the delegate's, so items look as they would without
        // this wrapper.
        return delegate.getListCellRendererComponent(
            list,
            value,
            i,
            isSelected,
            cellHasFocus);
    }
}
