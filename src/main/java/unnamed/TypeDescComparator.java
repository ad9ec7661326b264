/*
 * Uses the same keys as the ascending type order, with each pair swapped, so the whole order
 * reverses, tie-breakers included.
 */
package unnamed;

final class TypeDescComparator extends RecordComparatorBase {
   public final int compare(IndexRecord a, IndexRecord b) {
      int x;
      if ((x = b.type - a.type) != 0) {
         return x;
      }
      if ((x = compareNullable(b.host, a.host)) != 0) {
         return x;
      }
      if ((x = compareNullable(b.user, a.user)) != 0) {
         return x;
      }
      return compareNullable(b.password, a.password);
   }
}
