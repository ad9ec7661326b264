/*
 * Applies the filter choice made in a combo box and check box to the owner, then lets the owner
 * apply and close.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.CellEditor;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;

/**
 * An event listener for various filter components.
 * <P>
 *
 */
final class FilterChangeListener implements ActionListener {

    private final JComboBox combo;
    private final JCheckBox checkBox;
    private final ProgressDialog owner;

    FilterChangeListener(ProgressDialog owner, JComboBox combo, JCheckBox checkBox) {
        this.owner = owner;
        this.combo = combo;
        this.checkBox = checkBox;
    }

    public final void actionPerformed(ActionEvent ev) {
        CellEditor editor = owner.previewPanel.table.getCellEditor();
        // Stops any edit in the preview table first, so a value still being typed is taken in
        // before the owner applies and closes.
        if (editor != null) editor.stopCellEditing();
        owner.selectedIndex = ((IntKey) combo.getSelectedItem()).key;
        // The check box adds the bit value 8 to the combo key, so key 2 with the box ticked gives
        // 10.
        if (checkBox.isSelected()) owner.selectedIndex = owner.selectedIndex | 8;
        owner.applyAndClose();
    }

}
