package unnamed;

/**
 * Ascending order by simple and suffix patterns.
 */
final class TertiaryAscComparator extends RowComparator {

	public final int compare(final NamePattern lNode, final NamePattern rNode) {

		// Compares simple, then suffix.
		return RowComparator.compareBySecondary(lNode, rNode);
	}
}
