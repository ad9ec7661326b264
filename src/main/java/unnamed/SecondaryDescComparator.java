/*
 * Orders rows descending by pathPattern by swapping the arguments, so null patterns sort last.
 */
package unnamed;

/**
 * Descending order by path pattern.
 */
final class SecondaryDescComparator extends RowComparator {

	public final int compare(final NamePattern lNode, final NamePattern rNode) {

		return RowComparator.compareStrings(rNode.pathPattern, lNode.pathPattern);
	}
}
