package unnamed;

import java.util.HashMap;
import java.util.Map;

/**
 * Cache for result counts.
 */
public final class ResultCache {

	/** Map of cached entries. */
	Map entries = new HashMap();

	/** Size counter, starting at zero. */
	int totalSize = 0;

}
