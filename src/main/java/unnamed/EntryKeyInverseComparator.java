/*
 * Orders map entries by key in the reverse of NaturalOrderComparator, by swapping the two keys.
 */
package unnamed;

import java.util.Map;

final class EntryKeyInverseComparator extends NaturalOrderComparator {
	@Override
	public final int compare(final Object first, final Object second) {
		return super.compare(((Map.Entry) second).getKey(), ((Map.Entry) first).getKey());
	}
}
