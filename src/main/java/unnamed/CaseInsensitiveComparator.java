/*
 * Orders strings case-insensitively in reverse: each pair of differing characters is lowercased
 * and the second is compared against the first.
 */
package unnamed;

import java.util.Comparator;

final class CaseInsensitiveComparator implements Comparator {
    public final int compare(final Object first, final Object second) {
		final String firstStr = (String) first;
		final String secondStr;
		final int secondLen = (secondStr = (String) second).length();
		final int firstLen = firstStr.length();
		final int min = secondLen < firstLen ? secondLen : firstLen;
		for (int k = 0; k < min; ++k) {
			final char c2 = secondStr.charAt(k);
			final char c1 = firstStr.charAt(k);
			if (c2 != c1) {
				final char l2 = Character.toLowerCase(c2);
				final char l1 = Character.toLowerCase(c1);
				if (l2 != l1) {
					// For "a" against "B", 'b' - 'a' = 1 is returned, so "a" sorts after "b" and
					// the order is descending.
					return l2 - l1;
				}
			}
		}
		// When one string is a prefix of the other, the longer one sorts first.
		return secondLen - firstLen;
	}
    }
