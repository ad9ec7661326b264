/*
 * Renders each list entry, expected to be a FileEntry, as a label showing its file path on the
 * list's selection or normal background; enabled entries are black, disabled ones gray when
 * selected and light gray otherwise.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;

import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.ListCellRenderer;

/**
 * Applies <code>list</code> background-color.
 */
public final class FileListCellRenderer extends JLabel implements ListCellRenderer {

	/**
	 * Constructs <code>FileListCellRenderer</code> object.
	 */
	public FileListCellRenderer() {
		super();

		// A JLabel does not paint its background unless opaque, so without this the setBackground
		// calls below would have no visible effect.
		setOpaque(true);
	}

	/**
	 * @see javax.swing.ListCellRenderer#getListCellRendererComponent(JList, Object, int, boolean, boolean)
	 */
	public final Component getListCellRendererComponent(final JList list, final Object value, final int index, final boolean isSelected, final boolean hasFocus) {

		// Any value that is not a FileEntry throws ClassCastException here.
		final FileEntry file = (FileEntry)value;

		setText(((FileItem)file).file.toString());
		setBackground(isSelected ? list.getSelectionBackground() : list.getBackground());
		setForeground(file.enabled ? Color.BLACK : (isSelected ? Color.GRAY : Color.LIGHT_GRAY));

		return this;
	}
}
