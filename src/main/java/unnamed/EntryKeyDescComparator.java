/*
 * Orders map entries by String key, descending, because the second key is compared to the first.
 */
package unnamed;

import java.util.Comparator;
import java.util.Map;

final class EntryKeyDescComparator implements Comparator{
	 public final int compare(final Object first, final Object second) {
	        return ((String) ((Map.Entry) second).getKey()).compareTo((String) ((Map.Entry) first).getKey());
	    }
}
