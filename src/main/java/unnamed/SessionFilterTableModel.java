/*
 * Shows ParamRule rows in five columns: name, path and type-name patterns, a type choice, and a
 * built pattern. An edit goes to addRow first; only when that returns a negative value does
 * setValueAt update one field and fire a row update. setRowFlag uses dedicated comparators for
 * columns 3 and 4 and generic ones for the rest.
 */
package unnamed;

public final class SessionFilterTableModel extends RowTableModel {

	public SessionFilterTableModel(boolean editable) {
		super(editable);
	}

	public final int getColumnCount() {
		return 5;
	}

	public final String getColumnName(int column) {
		switch (column) {
		case 0:
			return Messages.get(859);

		case 1:
			return Messages.get(858);

		case 2:
			return Messages.get(857);

		case 3:
			return Messages.get(853);

		case 4:
			return Messages.get(852);
		}
		// Any column outside 0..4 gets the header "???".
		return "???";
	}

	public final Object getValueAt(int row, int column) {
		if (rows != null && row >= 0 && row < rows.size()) {
			ParamRule rule = (ParamRule) rows.get(row);
			switch (column) {
			case 0:
				return rule.toPattern();

			case 1:
				return rule.toPathPattern();

			case 2:
				return rule.toTypeNamePattern();

			case 3:
				// The type is used as an array index, so a type outside 0..7 throws
				// ArrayIndexOutOfBoundsException.
				return SessionFilterDialog.SESSION_OPTIONS[rule.getType()];

			case 4:
				return rule.buildPattern();
			}
		}
		return null;
	}

	public final void setValueAt(Object value, int row, int column) {
		if (addRow(value, row, column) >= 0)
			return;

		ParamRule rule = (ParamRule) rows.get(row);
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

		case 3:
			// Type and pattern are always set together. A type change passes the current built
			// pattern back in, and column 4 keeps the type while replacing the pattern.
			rule.setPathParts(((IntKey) value).key, rule.buildPattern());
			break;

		case 4:
			rule.setPathParts(rule.getType(), value.toString());
			break;
		}
		fireRowUpdated(row, column);
	}

	public final void setRowFlag(int column, boolean isUpdate) {
		RowComparator comparator;
		if (column == 3 && isUpdate)
			comparator = new SessionAscendingComparator();
		else if (column == 3 && !isUpdate)
			comparator = new SessionDescendingComparator();
		else if (column == 4 && isUpdate)
			comparator = new SessionGroupAscendingComparator();
		else if (column == 4 && !isUpdate)
			comparator = new SessionGroupDescendingComparator();
		else
			comparator = RowComparator.create(column, isUpdate);
		sortBy(comparator);
	}
}
