/*
 * Orders BaseEntry records largest file first. Entries without a file sort last, and equal sizes
 * or two missing files fall back to the owner's name comparator.
 */
package unnamed;

import java.util.Comparator;

final class SizeComparator implements Comparator {
    private final DirectoryListing owner;
    SizeComparator(DirectoryListing owner) {
        this.owner = owner;
    }
    public final int compare(Object o1, Object o2) {
        BaseEntry r1 = (BaseEntry) o1, r2 = (BaseEntry) o2;
        if (r1.file == null) {
            return (r2.file == null) ? owner.nameComparator.compare(r1, r2) : 1;
        } else {
            if (r2.file == null) return -1;
            // The long difference is clamped to the int range before narrowing, so a large size
            // gap keeps its sign.
            long result = r2.file.length() - r1.file.length();
            if (result != 0) {
                if (result > Integer.MAX_VALUE) return Integer.MAX_VALUE;
                if (result < Integer.MIN_VALUE) return Integer.MIN_VALUE;
                return (int) result;
            } else return owner.nameComparator.compare(r1, r2);
        }
    }
}
