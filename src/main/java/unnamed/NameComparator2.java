/*
 * Compares two BaseEntry records by passing their source fields to the inherited compare.
 */
package unnamed;

final class NameComparator2 extends NaturalOrderComparator {
    public final int compare(Object record1, Object record2) {
        return super.compare(((BaseEntry) record1).source, ((BaseEntry) record2).source);
    }
}
