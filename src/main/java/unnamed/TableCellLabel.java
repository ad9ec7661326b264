/*
 * Lightweight table cell renderer that paints the value's toString in Verdana at the configured
 * font size on a plain background. getTableCellRendererComponent records the value and background,
 * and paint uses them, so one instance serves every cell. The background is the table's selection
 * color for selected rows, the table background for even rows and light gray for odd rows.
 * Preferred, minimum and maximum sizes are all 500 by 16.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Toolkit;

import javax.swing.JComponent;
import javax.swing.JTable;
import javax.swing.table.TableCellRenderer;

/**
 * Renders a table cell value as plain text.
 */
public final class TableCellLabel extends JComponent implements TableCellRenderer {

	/**
	 * Static fields initialize in declaration order, so the font uses this size and the metrics
	 * use the font.
	 */
	public static final int FONT_SIZE = AppSettings2.getInstance().getFontSize();
	private static Font font = new Font("Verdana", Font.PLAIN, FONT_SIZE);
	/**
	 * Shared by all instances and replaced by each constructor call and each paint.
	 */
	public static FontMetrics metrics = Toolkit.getDefaultToolkit().getFontMetrics(font);

	private Dimension preferredSize = null;
	private Object value;

	private Color background;
	private static Color foreground = Color.BLACK;

	public static final Color ALTERNATE_BACKGROUND = new Color(245, 245, 245); // light gray

	/**
	 * Constructs <code>TableCellLabel</code> object.
	 */
	public TableCellLabel() {

		metrics = getToolkit().getFontMetrics(font);
	}

	/**
	 * @see javax.swing.JComponent#getMaximumSize()
	 */
	public final Dimension getMaximumSize() {

		return getPreferredSize();
	}

	/**
	 * @see javax.swing.JComponent#getMinimumSize()
	 */
	public final Dimension getMinimumSize() {

		return getPreferredSize();
	}

	/**
	 * @see javax.swing.JComponent#getPreferredSize()
	 */
	public final Dimension getPreferredSize() {

		if (preferredSize == null) {

			// Created once and returned on every call, so a caller that changes this Dimension
			// changes the size reported from then on.
			preferredSize = new Dimension(500, 16);
		}

		return preferredSize;
	}

	/**
	 * @see javax.swing.table.TableCellRenderer#getTableCellRendererComponent(JTable, Object, boolean, boolean, int, int)
	 */
	public final Component getTableCellRendererComponent(final JTable table, final Object value, final boolean isSelected, final boolean hasFocus, final int row, final int column) {

		this.value = value;

		// selection color, else alternating row color
		background = isSelected ? table.getSelectionBackground() : (row % 2 == 0) ? table.getBackground() : TableCellLabel.ALTERNATE_BACKGROUND;

		return this;
	}

	/**
	 * @see javax.swing.JComponent#paint(Graphics)
	 */
	public final void paint(final Graphics g) {

		g.setColor(background);
		// Fills the whole cell first, so text from a previously rendered cell does not show
		// through.
		g.fillRect(0, 0, getWidth(), getHeight());

		// Drawing at y = ascent puts the top of the text at the cell's top edge; x = 0 leaves no
		// left padding.
		g.setFont(font); metrics = g.getFontMetrics(); int offsetY = metrics.getAscent();

		// A null value leaves only the background.
		if (value != null) {

			g.setColor(foreground);
			g.drawString(value.toString(), 0, offsetY);
		}
	}
}
