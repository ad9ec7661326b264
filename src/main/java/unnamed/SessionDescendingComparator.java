/*
 * Mirror of SessionAscendingComparator. The rows are swapped at every step, so type, primary key
 * and pathPattern all sort in descending order.
 */
package unnamed;

final class SessionDescendingComparator extends RowComparator {

    public final int compare(NamePattern row1, NamePattern row2) {
        int r;
        if ((r = ((ParamRule) row2).getType() - ((ParamRule) row1).getType()) != 0)
            return r;
        if ((r = RowComparator.compareByPrimary(row2, row1)) != 0)
            return r;
        else
            return RowComparator.compareStrings(row2.pathPattern, row1.pathPattern);
    }
}
