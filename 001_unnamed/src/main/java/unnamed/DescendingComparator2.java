package unnamed;

/**
 * Vergleicht zwei Filtereinträge absteigend nach Priorität,
 * dann nach dem primären Vergleich und anschließend nach Pfadmuster.
 */
final class DescendingComparator2
    extends EntryComparator2 {

    public final int compare(NamePattern o1, NamePattern o2) {
        LinkFilter e1 = (LinkFilter)o1;
        LinkFilter e2 = (LinkFilter)o2;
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
