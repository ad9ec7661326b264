package unnamed;

import java.awt.Component;

import javax.swing.JList;
import javax.swing.JSeparator;
import javax.swing.ListCellRenderer;
import javax.swing.SwingConstants;

/**
 * A ListCellRenderer which can handle separator item in a combobox lists. The <code>JSeparator</code>
 * is displayed when null value is encountered in the list that use this renderer.
 */
public final class SeparatorAwareRenderer implements ListCellRenderer {

  private ListCellRenderer defaultRenderer;
  /**
   * A single shared separator instance is returned for every null cell in every list.
   */
  private static final JSeparator separator = new JSeparator(SwingConstants.HORIZONTAL);

  public SeparatorAwareRenderer (final ListCellRenderer defaultRenderer) {
    super();
    this.defaultRenderer = defaultRenderer;
  }

  public final Component getListCellRendererComponent (final JList list, final Object value,
                                                       final int index, final boolean isSelected,
                                                       final boolean cellHasFocus) {
    // A null value is the separator marker; all other values are delegated unchanged.
    return value == null
      ? (Component)separator
      : defaultRenderer.getListCellRendererComponent(list, value, index, isSelected, cellHasFocus);
  }

}
