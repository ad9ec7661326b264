/*
 * Ascending comparator the session table uses when sorting by its type column.
 */
package unnamed;

/**
 * Orders by type, then the primary key, then pathPattern.
 */
final class SessionAscendingComparator extends RowComparator {

    public final int compare(NamePattern row1, NamePattern row2) {
        int r;
        // For example, types 2 and 5 give -3, so the type-2 row sorts first.
        if ((r = ((ParamRule) row1).getType() - ((ParamRule) row2).getType()) != 0)
            return r;
        if ((r = RowComparator.compareByPrimary(row1, row2)) != 0)
            return r;
        else
            return RowComparator.compareStrings(row1.pathPattern, row2.pathPattern);
    }
}
