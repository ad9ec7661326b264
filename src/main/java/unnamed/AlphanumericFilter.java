/*
 * Keeps only ASCII letters and digits, so "a-1!" becomes "a1"; null input gives null.
 */
package unnamed;

public final class AlphanumericFilter extends FilteredDocument {
	public final String filter(String s) {
		if (s == null) {
			return null;
		} else {
			int length = s.length();
			StringBuffer buffer = new StringBuffer(length);

			for (int j = 0; j < length; j++) {
				char c = s.charAt(j);

				// The 'z' bound excludes non-ASCII letters and digits.
				if ((c <= 'z') && (c >= 'a' || c >= 'A' && c <= 'Z' || c <= '9' && c >= '0')) {
					buffer.append(c);
				}
			}

			// A string with no letters or digits gives null rather than "".
			if (buffer.length() > 0) {
				return buffer.toString();
			}
			return null;

		}
	}
}
