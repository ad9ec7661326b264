/*
 * A combo box whose tooltip follows the selected item's message key, and whose list rendering goes
 * through TooltipListCellRenderer3 wrapped around the default renderer.
 */
package unnamed;

import javax.swing.ComboBoxModel;
import javax.swing.JComboBox;

public final class TooltipComboBox2 extends JComboBox {
    public TooltipComboBox2(ComboBoxModel dataModel) {
        super(dataModel);
        this.setRenderer(new TooltipListCellRenderer3(this.getRenderer()));
    }//end construct

    public final void setSelectedItem(Object object) {
        super.setSelectedItem(object);
        // A non-null item must be an ExtraLabeledIntKey or the cast fails; null clears the
        // tooltip.
        this.setToolTipText(object != null?Messages.get(((ExtraLabeledIntKey)object).extra):null);
    }
}
