package unnamed;

/**
 * Hit list entry. Each hit list holds the database search results for a
 * query.
 */
final class HitList {

	/** The hit IDs. */
	int[] hits;

	/** Kind of the search term the hits answer (SearchTerm.getKind). */
	int kind;

	/**
	 * Constructor. Creates a hit list cache entry.
	 *
	 * @param hits the search result document IDs
	 * @param len the kind of the search term
	 */
	HitList(int[] hits, int len) {
		// The array is kept as given.
		this.hits = hits;
		kind = len;
		System.currentTimeMillis();
	}
}
