/*
 * Shared base whose compareNullable orders strings by compareTo, puts null before any non-null
 * value and treats two nulls as equal.
 */
package unnamed;

abstract class RecordComparatorBase
{
    public abstract int compare(IndexRecord left, IndexRecord right);

    protected static int compareNullable(String left, String right)
    {
        if (left != null)
        {
            if (right == null)
                    return 1;
            return left.compareTo(right);
        }
        if (right == null)
            return 0;
        return -1;
    }
}
