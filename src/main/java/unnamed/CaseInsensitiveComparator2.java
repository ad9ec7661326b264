/*
 * Compares lowercased toString values in natural order with the arguments swapped, so the order
 * comes out reversed.
 */
package unnamed;

public final class CaseInsensitiveComparator2 extends NaturalOrderComparator {

    public int compare(Object o1, Object o2) {
        return super.compare(o2.toString().toLowerCase(), o1.toString().toLowerCase());
    }

}
