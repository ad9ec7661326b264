package unnamed;

/**
 * Descending order by simple and suffix patterns.
 */
final class TertiaryDescComparator extends RowComparator {

	public final int compare(final NamePattern lNode, final NamePattern rNode) {

		// Swapped arguments give descending order.
		return RowComparator.compareBySecondary(rNode, lNode);
	}
}
