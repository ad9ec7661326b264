package unnamed;

/**
 * I/O structure for position vector cache entries. This class extends
 * <tt>java.lang.Comparable</tt> so that entries can be sorted by hit counts.
 */
final class PositionEntry implements Comparable {

	/** Key, containing archive position and word ID. */
	long key;

	/** Position rank value, represents the number of matches. */
	private int rank;

	/**
	 * Constructor. Sets key and initial count.
	 *
	 * @param primary the primary sort key
	 * @param score the initial rank
	 */
	PositionEntry(long primary, int score) {
		key = primary;
		rank = score;
	}

	/**
	 * Compares two hit entries by hit count, descending.
	 *
	 * @param subEntry another hit vector entry to compare against
	 * @return a negative, zero, or positive value indicating the comparison
	 */

	public final int compareTo(Object subEntry) {
		// Reversed subtraction puts higher ranks first: with ranks 5 and 2, comparing the 5
		// against the 2 gives 2 - 5 = -3. This holds while the difference fits in an int.
		return ((PositionEntry)subEntry).rank - rank;
	}

	/**
	 * Returns no String representation.
	 *
	 * @return always null
	 * @see java.lang.Object#toString()
	 */
	public final String toString() {
		return null;
	}

}
