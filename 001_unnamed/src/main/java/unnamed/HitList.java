package unnamed;

/**
 * Hit list entry. Each hit list holds the database search results for a
 * query.
 */
final class HitList {

	/** The hit IDs. */
	int[] values;

	/** Number of live hit records in this document list. */
	int length;

	/**
	 * Constructor. Creates a hit list cache entry.
	 *
	 * @param hits the search result document IDs
	 * @param len the number of live hit records
	 */
	HitList(int[] hits, int len) {
		// The array is kept as given, and only its first len entries count as hits.
		values = hits;
		length = len;
		System.currentTimeMillis();
	}
}
