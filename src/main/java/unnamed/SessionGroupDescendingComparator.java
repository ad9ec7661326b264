/*
 * Descending comparator for the session table's column 4. It swaps the rows at every step,
 * ordering by the pattern field, then primary key, then pathPattern.
 */
package unnamed;

final class SessionGroupDescendingComparator extends RowComparator {

	public final int compare(NamePattern row1, NamePattern row2) {
		int r;
		if ((r = RowComparator.compareStrings(((ParamRule) row2).pattern, ((ParamRule) row1).pattern)) != 0)
			return r;
		if ((r = RowComparator.compareByPrimary(row2, row1)) != 0)
			return r;
		else
			return RowComparator.compareStrings(row2.pathPattern, row1.pathPattern);
	}
}
