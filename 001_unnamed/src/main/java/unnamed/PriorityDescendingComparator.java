package unnamed;

/**
 * Mirrors the ascending order by swapping the two rows at every step, so all keys go descending
 * together.
 */
final class PriorityDescendingComparator extends RowComparator {

    public final int compare(BaseRow row1, BaseRow row2) {
        int delta;
        if ((delta = ((ItemRow)row2).priority - ((ItemRow)row1).priority) != 0)
            return delta;
        if ((delta = RowComparator.compareByPrimary(row2, row1)) != 0)
            return delta;
        if ((delta = RowComparator.compareStrings(row2.sortKey, row1.sortKey)) != 0)
            return delta;
        else
            return RowComparator.compareBySecondary(row2, row1);
    }
}
