package unnamed;

/**
 * Orders by the pattern field, then the primary key, then sortKey.
 */
final class SessionGroupAscendingComparator extends RowComparator {

	public final int compare(BaseRow row1, BaseRow row2) {
		int r;
		if ((r = RowComparator.compareStrings(((ParamRule) row1).pattern, ((ParamRule) row2).pattern)) != 0)
			return r;
		if ((r = RowComparator.compareByPrimary(row1, row2)) != 0)
			return r;
		else
			return RowComparator.compareStrings(row1.sortKey, row2.sortKey);
	}
}
