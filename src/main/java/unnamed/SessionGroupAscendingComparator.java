package unnamed;

/**
 * Orders by the pattern field, then the primary key, then pathPattern.
 */
final class SessionGroupAscendingComparator extends RowComparator {

	public final int compare(NamePattern row1, NamePattern row2) {
		int r;
		if ((r = RowComparator.compareStrings(((ParamRule) row1).pattern, ((ParamRule) row2).pattern)) != 0)
			return r;
		if ((r = RowComparator.compareByPrimary(row1, row2)) != 0)
			return r;
		else
			return RowComparator.compareStrings(row1.pathPattern, row2.pathPattern);
	}
}
