/*
 * Orders records by user, then password, then host, each falling; swapping the arguments into
 * compareNullable also moves null keys after every non-null one.
 */
package unnamed;

final class DescendingRecordComparator extends RecordComparatorBase
{
    public final int compare(IndexRecord left, IndexRecord right)
    {
        int compared;
        if ((compared = RecordComparatorBase.compareNullable(right.user, left.user)) != 0)
            return compared;
        if ((compared = RecordComparatorBase.compareNullable(right.password, left.password)) != 0)
            return compared;
        return RecordComparatorBase.compareNullable(right.host, left.host);
    }
}
