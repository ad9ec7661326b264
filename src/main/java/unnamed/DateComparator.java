package unnamed;

import java.util.Comparator;

final class DateComparator implements Comparator {
    private final DirectoryListing owner;
    DateComparator(DirectoryListing owner) {
        this.owner = owner;
    }
    public final int compare(Object o1, Object o2) {
        BaseEntry r1 = (BaseEntry) o1, r2 = (BaseEntry) o2;
        if (r1.file == null) {
            // Entries without a file sort after those with one; two such entries are ordered by
            // name.
            return (r2.file == null) ? owner.nameComparator.compare(r1, r2) : 1;
        } else {
            if (r2.file == null) return -1;
            // Each time is reduced to a whole day number with the newer first, so files changed on
            // the same day fall back to name order.
            long result = r2.file.lastModified() / (24 * 60 * 60 * 1000) - r1.file.lastModified() / (24 * 60 * 60 * 1000);
            if (result != 0) {
                if (result > Integer.MAX_VALUE) return Integer.MAX_VALUE;
                if (result < Integer.MIN_VALUE) return Integer.MIN_VALUE;
                return (int) result;
            } else return owner.nameComparator.compare(r1, r2);
        }
        
    }
}
