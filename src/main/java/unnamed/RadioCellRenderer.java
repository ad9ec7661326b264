/*
 * Draws a Boolean table cell as a centered radio button that is selected when the value is true,
 * on the table's selection or normal background, with a tooltip chosen by that state; a single
 * instance is returned for every cell.
 */
package unnamed;

import java.awt.Component;

import javax.swing.JRadioButton;
import javax.swing.JTable;
import javax.swing.SwingConstants;
import javax.swing.table.TableCellRenderer;

/**
 * Applies background-color based on <code>table</code> properties.
 */
public final class RadioCellRenderer extends JRadioButton implements TableCellRenderer {

	/**
	 * Constructs <code>RadioCellRenderer</code> object.
	 */
	public RadioCellRenderer() {
		super();

		setHorizontalAlignment(SwingConstants.CENTER);
	}

	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
	 */
	public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {

		setBackground(isSelected ? table.getSelectionBackground() : table.getBackground());

		// A null value is drawn unselected; a non-Boolean value throws ClassCastException.
		final boolean selected = (value != null && ((Boolean)value).booleanValue()); // radio button

		setSelected(selected);
		// The tooltip key depends only on the cell value, not on whether the row is selected.
		setToolTipText(Messages.get(selected ?

			979 : 978));

		return this;
	}
}
