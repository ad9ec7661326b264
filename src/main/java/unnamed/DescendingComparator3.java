/*
 * Mirror of the ascending comparator: each comparison swaps its arguments, so priority, primary
 * key, path pattern and secondary key all sort descending.
 */
package unnamed;

final class DescendingComparator3 extends RowComparator
{
   DescendingComparator3()
   {
   }

   public final int compare(NamePattern o1, NamePattern o2)
   {
      //first numeric priorities
      int cmp = ((FilterRule) o2).priority - ((FilterRule) o1).priority;
      if (cmp != 0)
         return cmp;

      if ((cmp = compareByPrimary(o2, o1)) != 0)
         return cmp;

      if ((cmp = compareStrings(o2.pathPattern, o1.pathPattern)) != 0)
         return cmp;

      cmp = compareBySecondary(o2, o1);

      return cmp;
   }
}
