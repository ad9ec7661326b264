package unnamed;

final class PartialOrderComparator extends RecordComparatorBase
{
    public final int compare(IndexRecord left, IndexRecord right)
    {
        // This result is discarded, so host never affects the order; only password, then
        // user, decide it.
        RecordComparatorBase.compareNullable(left.host, right.host);
        int compared;
        if ((compared = RecordComparatorBase.compareNullable(left.password, right.password)) != 0)
            return compared;
        return RecordComparatorBase.compareNullable(left.user, right.user);
    }
}
