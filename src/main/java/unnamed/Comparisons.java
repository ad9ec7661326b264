/*
 * Null-tolerant inequality tests for strings, object arrays and int arrays, each returning true
 * when the two arguments differ. A null array counts as equal to an empty one. Non-null arrays of
 * equal length are compared element by element from the last index down, with equals for objects
 * and == for ints.
 */
package unnamed;

public final class Comparisons {
    /**
     * Two nulls are equal, and a null against a non-null string differs because b.equals(null) is
     * false.
     */
    public static boolean differsStrings(String a, String b) {
        if (a != null) {
            if (a.equals(b)) {
                return false;
            }
            return true;
        } else if (b == null) {
            return false;
        } else {
            if (b.equals(a)) {
                return false;
            }
            return true;
        }
    }

    public static boolean differsObjects(Object[] a, Object[] b) {
        if (a != null && b != null) {
            if (a.length != b.length) {
                return true;
            }
            int count = a.length;
            // count is decremented before the check, so for length 3 indices 2, 1 and 0 are
            // compared in turn. The method returns false once the pre-decrement value reaches 0
            // and true at the first unequal pair.
            do {
                int count2 = count;
                count = count2 - 1;
                if (count2 <= 0) {
                    return false;
                }
            } while (a[count].equals(b[count]));
            return true;
        } else if (a != null) {
            if (a.length != 0) {
                return true;
            }
            return false;
        } else if (b == null) {
            return false;
        } else {
            if (b.length != 0) {
                return true;
            }
            return false;
        }
    }

    /**
     * Same scheme as differsObjects, but primitive values are compared with ==.
     */
    public static boolean differsInts(int[] a, int[] b) {
        if (a != null && b != null) {
            if (a.length != b.length) {
                return true;
            }
            int count = a.length;
            do {
                int count2 = count;
                count = count2 - 1;
                if (count2 <= 0) {
                    return false;
                }
            } while (a[count] == b[count]);
            return true;
        } else if (a != null) {
            if (a.length != 0) {
                return true;
            }
            return false;
        } else if (b == null) {
            return false;
        } else {
            if (b.length != 0) {
                return true;
            }
            return false;
        }
    }
}
