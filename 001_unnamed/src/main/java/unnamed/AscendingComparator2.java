package unnamed;

/**
 * Vergleicht zwei Filtereinträge aufsteigend nach Priorität,
 * dann nach dem primären Vergleich und anschließend nach Pfadmuster.
 */
final class AscendingComparator2
    extends EntryComparator2 {

    public final int compare(NamePattern o1, NamePattern o2) {
        LinkFilter e1 = (LinkFilter) o1;
    	LinkFilter e2 = (LinkFilter) o2;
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
