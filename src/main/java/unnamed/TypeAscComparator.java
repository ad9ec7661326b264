/*
 * Orders records by type, then host, user and password through compareNullable; this is the
 * ascending sort for the table's first column.
 */
package unnamed;

final class TypeAscComparator extends RecordComparatorBase {
   public final int compare(IndexRecord a, IndexRecord b) {
      int x;
      if ((x = a.type - b.type) != 0) {
         return x;
      }
      if ((x = compareNullable(a.host, b.host)) != 0) {
         return x;
      }
      if ((x = compareNullable(a.user, b.user)) != 0) {
         return x;
      }
      return compareNullable(a.password, b.password);
   }
}
