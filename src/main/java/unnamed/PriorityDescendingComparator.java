/*
 * Reverses the priority ordering by swapping the two rows at every step: priority, then primary
 * key, then pathPattern, then secondary key.
 */
package unnamed;

final class PriorityDescendingComparator extends RowComparator {

    public final int compare(NamePattern row1, NamePattern row2) {
        int delta;
        // For example, priorities 0 and 2 give 2 here, so the priority-2 row sorts first.
        if ((delta = ((FilterRule)row2).priority - ((FilterRule)row1).priority) != 0)
            return delta;
        if ((delta = RowComparator.compareByPrimary(row2, row1)) != 0)
            return delta;
        if ((delta = RowComparator.compareStrings(row2.pathPattern, row1.pathPattern)) != 0)
            return delta;
        else
            return RowComparator.compareBySecondary(row2, row1);
    }
}
