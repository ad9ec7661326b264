package unnamed;

/**
 * Vergleicht zwei Filtereinträge absteigend nach Priorität,
 * dann nach dem primären Vergleich und anschließend nach Pfadmuster.
 */
final class DescendingComparator2
    extends RowComparator {

    public final int compare(NamePattern o1, NamePattern o2) {
        FilterRule e1 = (FilterRule)o1;
        FilterRule e2 = (FilterRule)o2;
        int priority;

        // The operands are swapped to reverse the order.
        if ( (priority = e2.priority - e1.priority) != 0)
            return priority;

        // The arguments are swapped in every step, so the whole order is the exact reverse of the
        // ascending one.
        if ( (priority = compareByPrimary(o2, o1)) != 0) {
            return priority;
        }
        return compareStrings(o2.pathPattern, o1.pathPattern);
    }
}
