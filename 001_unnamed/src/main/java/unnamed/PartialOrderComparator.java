package unnamed;

final class PartialOrderComparator extends RecordComparatorBase
{
    public final int compare(IndexRecord left, IndexRecord right)
    {
        // This result is discarded, so tertiary never affects the order; only secondary, then
        // primary, decide it.
        RecordComparatorBase.compareNullable(left.tertiary, right.tertiary);
        int compared;
        if ((compared = RecordComparatorBase.compareNullable(left.secondary, right.secondary)) != 0)
            return compared;
        return RecordComparatorBase.compareNullable(left.primary, right.primary);
    }
}
