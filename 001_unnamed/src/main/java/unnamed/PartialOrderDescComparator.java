package unnamed;

final class PartialOrderDescComparator extends RecordComparatorBase
{
    public final int compare(IndexRecord left, IndexRecord right)
    {
        // Result discarded, so tertiary never counts; the order is secondary, then primary, both
        // falling.
        RecordComparatorBase.compareNullable(right.tertiary, left.tertiary);
        int compared;
        if ((compared = RecordComparatorBase.compareNullable(right.secondary, left.secondary)) != 0)
            return compared;
        return RecordComparatorBase.compareNullable(right.primary, left.primary);
    }
}
