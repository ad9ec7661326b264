/*
 * Renders a Boolean table cell as a centered check box. One component instance serves every cell:
 * each call restyles and returns the same object for the cell being painted.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

public final class CheckBoxCellRenderer extends JCheckBox implements TableCellRenderer {

    public CheckBoxCellRenderer() {
        super();

        this.setHorizontalAlignment(JLabel.CENTER);
    }

    public final Component getTableCellRendererComponent(final JTable table,
                                                         final Object value,
                                                         final boolean isSelected,
                                                         final boolean hasFocus,
                                                         final int row,
                                                         final int column) {

        this.setBackground((isSelected) ? table.getSelectionBackground() : table.getBackground());

        // A null value shows as unchecked; any other value must be a Boolean or the cast throws.
        this.setSelected((value != null) && ((Boolean) value).booleanValue());

        // The accessible name comes from column 1 of the same row, so that cell must hold a
        // non-null value.
        SwingFactory.INSTANCE.setAccessibleNames((Component) this, table.getValueAt(row, 1).toString(),
                (String) null);

        return (this);
    }
}
