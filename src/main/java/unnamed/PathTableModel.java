package unnamed;

import java.io.File;
import java.util.List;

/**
 * Table model with a writable-flag column and a path column.
 */
public final class PathTableModel extends TableModelList {

	/**
	 * Notified when the writable flag moves to another row.
	 */
	private OptionsDialog owner;

	/**
	 * Constructs <code>PathTableModel</code> object.
	 *
	 * @param owner dialog notified through <code>refresh</code>
	 */
	public PathTableModel(final List list, final OptionsDialog owner) {
		super(list);

		this.owner = owner;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public final int getColumnCount() {

		return 2;
	}

	/**
	 * Defines column data-types
	 *
	 * @see unnamed.TableModelList#getColumnClass(int)
	 */
	private static Class booleanClass, stringClass;

	public final Class getColumnClass(final int column) {

		if (column == 0) {

			// Classes are loaded lazily by name and cached in static fields.
			return (booleanClass == null) ? booleanClass = loadClass("java.lang.Boolean"):
						booleanClass;
		}

		return (stringClass == null) ? stringClass = loadClass("java.lang.String"):
						stringClass;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public final String getColumnName(final int column) {

		return (column == 0) ? "Write" : "Path";
	}

	/**
	 * @see javax.swing.table.TableModel#isCellEditable(int, int)
	 */
	public final boolean isCellEditable(final int row, final int column) {

		if (column == 0) return true;

		return false; // no editable path
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public final Object getValueAt(final int row, final int column) {

		FileItem tmp;

		// Out-of-range rows return null instead of throwing.
		if (rows == null || row < 0 || row >= rows.size()) return null;

		tmp = ((WritableFileEntry)rows.get(row));

		return (column == 0) ? new Boolean(((WritableFileEntry)tmp).writable) : tmp.toString();
	}

	/**
	 * @see javax.swing.table.TableModel#setValueAt(java.lang.Object, int, int)
	 */
	public final void setValueAt(final Object value, final int row, final int column) {

		// out-of-range row appends the value
		if (row < 0 || row >= rows.size()) {

			// The appended value must be a WritableFileEntry, or later reads fail on the cast.
			rows.add(value);
			fireRowsInserted(rows.size() - 1, rows.size() - 1);

		} else {

			final FileItem currentRow = (WritableFileEntry)rows.get(row);

			if (column == 0) {

				// The flag acts as a radio button: setting it clears the first other writable row
				// found from the end, and unchecking a row does nothing.
				if (((Boolean)value).booleanValue()) { // selected

					// deselect previous instance
					for (int i=rows.size(); i --> 0; ) {

						final WritableFileEntry tmp;

						if ((tmp = (WritableFileEntry)rows.get(i)).writable) {

							tmp.writable = false;
							fireRowUpdated(i, 0);

							break;
						}
					}

					((WritableFileEntry)currentRow).writable = true;
					owner.refresh();
				}

			} else currentRow.file = (File)value;

			fireRowUpdated(row, column);
		}
	}

	/**
	 * Removes the row at the given index.
	 */
	public final void removeRow(final int row) {

		rows.remove(row);

		fireRowsDeleted(row, row);
	}

	/**
	 * A missing core class is reported as an error, not a checked exception.
	 */
	private static Class loadClass(final String name) {

		try {

			return Class.forName(name);

		} catch (ClassNotFoundException e) {

			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
