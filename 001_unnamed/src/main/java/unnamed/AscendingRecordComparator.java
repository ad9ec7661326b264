package unnamed;

/**
 * Sorts records by primary, then secondary, then tertiary, each rising, with a null key ordered
 * before any non-null one.
 */
final class AscendingRecordComparator extends RecordComparatorBase
{
    public final int compare(IndexRecord left, IndexRecord right)
    {
        int compared;
        if ((compared = RecordComparatorBase.compareNullable(left.primary, right.primary)) != 0)
            return compared;
        if ((compared = RecordComparatorBase.compareNullable(left.secondary, right.secondary)) != 0)
            return compared;
        return RecordComparatorBase.compareNullable(left.tertiary, right.tertiary);
    }
}
