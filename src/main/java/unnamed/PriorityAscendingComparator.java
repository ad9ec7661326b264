package unnamed;

/**
 * Orders by priority, then the primary key, then pathPattern, then the secondary key.
 */
final class PriorityAscendingComparator extends RowComparator {

	public final int compare(NamePattern row1, NamePattern row2) {
		int delta;
		// Plain subtraction is fine because priorities are small and never negative.
		if ((delta = ((FilterRule) row1).priority - ((FilterRule) row2).priority) != 0)
			return delta;
		if ((delta = RowComparator.compareByPrimary(row1, row2)) != 0)
			return delta;
		if ((delta = RowComparator.compareStrings(row1.pathPattern, row2.pathPattern)) != 0)
			return delta;
		else
			return RowComparator.compareBySecondary(row1, row2);
	}
}
