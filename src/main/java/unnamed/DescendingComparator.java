package unnamed;

/**
 * Descending order by primary patterns, then by path pattern.
 */
final class DescendingComparator extends RowComparator {

	public final int compare(final NamePattern lNode, final NamePattern rNode) {

		// Arguments are swapped, which reverses every key.
		int rel = RowComparator.compareByPrimary(rNode, lNode); if (rel != 0) return rel;

		return RowComparator.compareStrings(rNode.pathPattern, lNode.pathPattern);
	}
}
