/*
 * Orders NamePattern rows ascending by pathPattern alone, with null patterns first.
 */
package unnamed;

/**
 * Ascending order by path pattern.
 */
final class SecondaryAscComparator extends RowComparator {

	public final int compare(final NamePattern lNode, final NamePattern rNode) {

		return RowComparator.compareStrings(lNode.pathPattern, rNode.pathPattern);
	}
}
