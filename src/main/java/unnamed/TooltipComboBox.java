/*
 * Combo box whose tool tip is rebuilt on each setSelectedItem call: a base message plus, for a
 * non-null LongKey entry, an HTML line chosen by its key. The wrapping TooltipListCellRenderer
 * sets the popup list's tip as items render.
 */
package unnamed;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

/**
 * A combo box with dynamic tool tip text.
 */
public final class TooltipComboBox extends JComboBox {

    private int messageKey;
    private boolean tooltipsEnabled;

    public TooltipComboBox(ComboBoxModel aModel, int messageKey) {
        super(aModel);

        this.messageKey = messageKey;
        tooltipsEnabled = true;
        // Wraps the current renderer, so item drawing still comes from it while the wrapper
        // handles list tool tips.
        setRenderer(new TooltipListCellRenderer(getRenderer())); // hook the renderer
    }

    /**
     * Set an item as selected.
     */
    public final void setSelectedItem(Object item) {
        super.setSelectedItem(item);

        String tooltip = null;
        if (tooltipsEnabled) {
            tooltip = Messages.get(messageKey);
            // A null item leaves the tip as the plain base message, without the "<html>" wrapper.
            if (item != null) {
                // Non-null items must be LongKey, or the cast fails.
                LongKey entry = (LongKey) item;
                StringBuffer buf = new StringBuffer(100)
                    .append("<html>")
                    .append(tooltip);

                buf.append("<br>");

                long i;
                // Keys 1, 0 and 290304000000 each map to a fixed message. Any other key is
                // formatted with message 1054 and the entry.
                if ((i = entry.key) == 1L) {
                    buf.append(Messages.get(1067));
                }
                else if (i == 0L) {
                    buf.append(Messages.get(1065));
                }
                else {
                    if (i == 290304000000L) {
                        buf.append(Messages.get(1052));
                    }
                    else {
                        buf
                            .append(Messages.format(1054, entry));
                    }
                }
                tooltip = buf.toString();
            }
        }
        setToolTipText(tooltip);
    }
}
