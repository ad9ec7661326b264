/*
 * Splits a string on ';' into trimmed key/value pairs: a segment without '=' or with a blank value
 * maps to null, and a repeated key keeps its last value, so "a=1; b; c= " gives a to 1, b and c to
 * null.
 */
package unnamed;

import java.util.HashMap;
import java.util.Map;
import java.util.StringTokenizer;

public final class ParamParser
{
	public static Map parseParams(final String s) {
		final HashMap map = new HashMap();
		final StringTokenizer stringTokenizer = new StringTokenizer(s, ";");
		while (stringTokenizer.hasMoreTokens()) {
			final String nextToken;
			final int index;
			if ((index = (nextToken = stringTokenizer.nextToken()).indexOf(61)) == -1) {
				map.put(nextToken.trim(), null);
			}
			else {
				final String trim;
				map.put(nextToken.substring(0, index).trim(), ((trim = nextToken.substring(index + 1).trim()).length() == 0) ? null : trim);
			}
		}
		return map;
	}
}
