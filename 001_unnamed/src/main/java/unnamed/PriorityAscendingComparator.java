package unnamed;

/**
 * Orders by priority, then the primary key, then sortKey, then the secondary key.
 */
final class PriorityAscendingComparator extends RowComparator {

	public final int compare(BaseRow row1, BaseRow row2) {
		int delta;
		// Plain subtraction is fine because priorities are small and never negative.
		if ((delta = ((ItemRow) row1).priority - ((ItemRow) row2).priority) != 0)
			return delta;
		if ((delta = RowComparator.compareByPrimary(row1, row2)) != 0)
			return delta;
		if ((delta = RowComparator.compareStrings(row1.sortKey, row2.sortKey)) != 0)
			return delta;
		else
			return RowComparator.compareBySecondary(row1, row2);
	}
}
