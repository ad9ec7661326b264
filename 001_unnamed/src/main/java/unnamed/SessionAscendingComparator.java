package unnamed;

/**
 * Orders by type, then the primary key, then sortKey.
 */
final class SessionAscendingComparator extends RowComparator {

    public final int compare(BaseRow row1, BaseRow row2) {
        int r;
        if ((r = ((ParamRule) row1).getType() - ((ParamRule) row2).getType()) != 0)
            return r;
        if ((r = RowComparator.compareByPrimary(row1, row2)) != 0)
            return r;
        else
            return RowComparator.compareStrings(row1.sortKey, row2.sortKey);
    }
}
