/*
 * Presents FilterRule rows as four columns: priority choice, name pattern, path pattern and
 * type-name pattern. An edit first goes to addRow; only when that returns a negative value is the
 * existing row's field updated and a row update fired. setRowFlag picks the comparator used to
 * sort the rows.
 */
package unnamed;

public final class ArchivalFilterTableModel extends RowTableModel {

	public ArchivalFilterTableModel(boolean editable) {
		super(editable);
	}

	public final int getColumnCount() {
		return 4;
	}

	public final String getColumnName(int column) {
		int key;
		switch (column) {
		// Any column past 3 gets the header for message key 1.
		default:
			key = 1;
			break;

		case 0:
			key = 889;
			break;

		case 1:
			key = 859;
			break;

		case 2:
			key = 858;
			break;

		case 3:
			key = 857;
			break;
		}
		return Messages.get(key);
	}

	public final Object getValueAt(int row, int column) {
		if (rows != null && row >= 0 && row < rows.size()) {
			FilterRule rule = (FilterRule) rows.get(row);
			switch (column) {
			case 0:
				// The priority is used as an array index, so a priority outside 0..2 throws
				// ArrayIndexOutOfBoundsException.
				return ArchivalFilterDialog.PRIORITY_OPTIONS[rule.getPriority()];

			case 1:
				return rule.toPattern();

			case 2:
				return rule.toPathPattern();

			case 3:
				return rule.toTypeNamePattern();
			}
		}
		return null;
	}

	public final void setValueAt(Object value, int row, int column) {
		// A non-negative result means addRow dealt with the edit itself, so the existing-row
		// update below is skipped.
		if (addRow(value, row, column) >= 0)
			return;

		FilterRule rule = (FilterRule) rows.get(row);
		switch (column) {
		case 0:
			// The combo box gives an IntKey, and its key becomes the priority.
			rule.setPriority(((IntKey) value).key);
			break;

		case 1:
			rule.parseName(value.toString());
			break;

		case 2:
			rule.setPath(value.toString());
			break;

		case 3:
			rule.setTypeName(value.toString());
			break;
		}
		fireRowUpdated(row, column);
	}

	public final void setRowFlag(int column, boolean isUpdate) {
		RowComparator comparator;
		// Column 0 uses the priority comparators. Other columns shift down by one to match the
		// generic comparator's numbering, which has no priority column; for example, column 2
		// (path) becomes index 1.
		if (column == 0 && isUpdate)
			comparator = new PriorityAscendingComparator();
		else if (column == 0 && !isUpdate)
			comparator = new PriorityDescendingComparator();
		else
			comparator = RowComparator.create(column - 1, isUpdate);
		sortBy(comparator);
	}
}
