/*
 * Shows SimpleRule rows as three text columns: name, path and type-name pattern. An edit reaches
 * the matching setter only after addRow returns a negative value. Every column sorts with the
 * generic RowComparator for that index.
 */
package unnamed;

public final class UrlFilterTableModel extends RowTableModel {

	public UrlFilterTableModel(boolean editable) {
		super(editable);
	}

	public final int getColumnCount() {
		return 3;
	}

	public final String getColumnName(int column) {
		switch (column) {
		case 0:
			return Messages.get(859);

		case 1:
			return Messages.get(858);

		case 2:
			return Messages.get(857);
		}
		// Any column past 2 gets the header "???".
		return "???";
	}

	public final Object getValueAt(int row, int column) {
		if (rows != null && row >= 0 && row < rows.size()) {
			SimpleRule rule = (SimpleRule) rows.get(row);
			switch (column) {
			case 0:
				return rule.toPattern();

			case 1:
				return rule.toPathPattern();

			case 2:
				return rule.toTypeNamePattern();
			}
		}
		// Null is returned when there is no row list, the row is out of range, or the column is
		// past 2.
		return null;
	}

	public final void setValueAt(Object value, int row, int column) {
		if (addRow(value, row, column) >= 0)
			return;

		NamePattern rule = (SimpleRule) rows.get(row);
		switch (column) {
		case 0:
			rule.parseName(value.toString());
			break;

		case 1:
			rule.setPath(value.toString());
			break;

		case 2:
			rule.setTypeName(value.toString());
			break;
		}
		fireRowUpdated(row, column);
	}

	public final void setRowFlag(int column, boolean isUpdate) {
		sortBy(RowComparator.create(column, isUpdate));
	}
}
