/*
 * Orders rows by FilterRule priority, then the primary key, then the path pattern, then the
 * secondary key, each ascending, and stops at the first nonzero difference.
 */
package unnamed;

final class AscendingComparator3 extends RowComparator
{
   AscendingComparator3()
   {
   }

   public final int compare(NamePattern o1, NamePattern o2)
   {
      //first numeric priorities
      int cmp = ((FilterRule) o1).priority - ((FilterRule) o2).priority;
      if (cmp != 0)
         return cmp;

      if ((cmp = compareByPrimary(o1, o2)) != 0)
         return cmp;

      if ((cmp = compareStrings(o1.pathPattern, o2.pathPattern)) != 0)
         return cmp;

      cmp = compareBySecondary(o1, o2);

      return cmp;
   }
}
