package unnamed;

/**
 * Sorts records by user, then password, then host, each rising, with a null key ordered
 * before any non-null one.
 */
final class AscendingRecordComparator extends RecordComparatorBase
{
    public final int compare(IndexRecord left, IndexRecord right)
    {
        int compared;
        if ((compared = RecordComparatorBase.compareNullable(left.user, right.user)) != 0)
            return compared;
        if ((compared = RecordComparatorBase.compareNullable(left.password, right.password)) != 0)
            return compared;
        return RecordComparatorBase.compareNullable(left.host, right.host);
    }
}
