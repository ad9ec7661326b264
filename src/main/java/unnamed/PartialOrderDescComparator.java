package unnamed;

final class PartialOrderDescComparator extends RecordComparatorBase
{
    public final int compare(IndexRecord left, IndexRecord right)
    {
        // Result discarded, so host never counts; the order is password, then user, both
        // falling.
        RecordComparatorBase.compareNullable(right.host, left.host);
        int compared;
        if ((compared = RecordComparatorBase.compareNullable(right.password, left.password)) != 0)
            return compared;
        return RecordComparatorBase.compareNullable(right.user, left.user);
    }
}
