package unnamed;

import java.util.List;

/**
 * Sorting subroutine for <code>NamePattern</code> rows.
 */
public abstract class RowComparator {

	/**
	 * Creates a comparator instance matching sort parameters.
	 *
	 * @param sortMode sort key selector (0, 1 or 2)
	 * @param sortOrder true for ascending, false for descending
	 */
	public static RowComparator create(final int sortMode, final boolean sortOrder) {

		// Any mode other than 0, 1 or 2 returns null, so callers must check the result.
		if (sortMode==0) {

			if (sortOrder) return new AscendingComparator();

			return new DescendingComparator();
		}

		if (sortMode==1) {

			if (sortOrder) return new SecondaryAscComparator();

			return new SecondaryDescComparator();
		}

		if (sortMode==2) {

			if (sortOrder) return new TertiaryAscComparator();

			return new TertiaryDescComparator();
		}

		return null; // N/A
	}

	/**
	 * Compares two entries.
	 *
	 * @param node0 to evaluate
	 * @param node1 to evaluate
	 *
	 * @return negative, zero or positive value
	 */
	protected abstract int compare(NamePattern node0, NamePattern node1);

	/**
	 * Sorts rows in place (insertion sort) using the defined comparator method.
	 */
	public final void sort(final List list) {

		// Stable insertion sort: equal rows keep their order, and it is O(n squared) for long
		// lists.
		for (int i=1, len=list.size(); i<len; ++i) {

			for (int j=i; j>0; --j) {

				final NamePattern lNode = (NamePattern)list.get(j),
							rNode = (NamePattern)list.get(j-1);

				// Swaps only while the left row is strictly greater, which keeps the sort stable.
				if (compare(rNode, lNode) > 0) {

					// neighboring cells
					list.set(j, rNode);
					list.set(j-1, lNode);

				} else break;
			}
		}
	}

	/**
	 * Compares package, class and root patterns in that order.
	 */
	public static int compareByPrimary(final NamePattern lNode, final NamePattern rNode) {

		int rel;

		if ((rel = compareStrings(lNode.packagePattern, rNode.packagePattern)) != 0) return rel;
		if ((rel = compareStrings(lNode.classPattern, rNode.classPattern)) != 0) return rel;

		return compareStrings(lNode.rootPattern, rNode.rootPattern);
	}

	/**
	 * Compares simple and suffix patterns in that order.
	 */
	public static int compareBySecondary(final NamePattern lNode, final NamePattern rNode) {

		int rel;

		if ((rel = compareStrings(lNode.simplePattern, rNode.simplePattern)) != 0) return rel;

		return compareStrings(lNode.suffixPattern, rNode.suffixPattern);
	}

	/**
	 * Null-safe string comparison; <code>null</code> sorts first.
	 *
	 * @param lValue <code>String</code> value on the left side
	 * @param rValue <code>String</code> value on the right side
	 *
	 * @return negative, zero or positive value
	 */
	public static int compareStrings(final String lValue, final String rValue) {

		// Null sorts before any string, and two nulls are equal.
		if (lValue != null) {

			if (rValue == null) return 1;

			return lValue.compareTo(rValue);
		}

		if (rValue == null) return 0; // equal

		return -1;
	}
}
