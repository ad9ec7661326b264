package unnamed;

/**
 * Vergleicht zwei Filtereinträge aufsteigend nach Priorität,
 * dann nach dem primären Vergleich und anschließend nach Pfadmuster.
 */
final class AscendingComparator2
    extends RowComparator {

    public final int compare(NamePattern o1, NamePattern o2) {
        FilterRule e1 = (FilterRule) o1;
    	FilterRule e2 = (FilterRule) o2;
        int priority;

        // Priority difference by subtraction; this works while priorities are small enough not to
        // overflow.
        if ( (priority = e1.priority - e2.priority) != 0)
            return priority;

        if ( (priority = compareByPrimary(o1, o2)) != 0) {
            return priority;
        }
        // Path pattern is the last tie-breaker.
        return compareStrings(o1.pathPattern, o2.pathPattern);
    }
}
