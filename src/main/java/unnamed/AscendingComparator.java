package unnamed;

/**
 * Ascending order by primary patterns, then by path pattern.
 */
final class AscendingComparator extends RowComparator {

	/**
	 * Ties on the primary fields are broken by pathPattern.
	 */
	public final int compare(final NamePattern lNode, final NamePattern rNode) {

		int rel = RowComparator.compareByPrimary(lNode, rNode); if (rel != 0) return rel;

		return RowComparator.compareStrings(lNode.pathPattern, rNode.pathPattern);
	}
}
