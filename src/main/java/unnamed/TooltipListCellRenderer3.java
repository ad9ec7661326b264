package unnamed;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * Adds a tooltip to the selected item and renders <code>null</code> items as
 * separators.
 */
final class TooltipListCellRenderer3 implements ListCellRenderer {

	private ListCellRenderer delegate;

	/**
	 * Constructs <code>TooltipListCellRenderer3</code> object wrapping the
	 * given renderer.
	 */
	public TooltipListCellRenderer3(final ListCellRenderer applyTo) {

		delegate = applyTo;
	}

	/**
	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(JList, Object, int, boolean, boolean)
	 */
	public final Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean hasFocus) {

		// Null entries in the list act as separators and are never cast.
		if (value == null) return new JSeparator(SwingConstants.HORIZONTAL); // separator

		// Non-null values must be ExtraLabeledIntKey; the tooltip follows the selected item and is
		// cleared otherwise.
		list.setToolTipText(isSelected ?
							Messages.get(((ExtraLabeledIntKey)value).extra) : null);

		return delegate.getListCellRendererComponent(list, value, index, isSelected, hasFocus);
	}
}
