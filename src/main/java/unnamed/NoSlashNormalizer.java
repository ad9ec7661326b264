/*
 * Removes '/' and '\' and lowercases ASCII A–Z by adding 32, keeping other characters; "A/B" gives
 * "ab", while null input or a result with nothing left gives null.
 */
package unnamed;

/**
 * Drops slash-characters ('/', '\') and converts all other characters to
 * lower-case.
 */
public final class NoSlashNormalizer extends FilteredDocument {

	public final String filter(final String value) {

		if (value == null) return null;

		final int len = value.length();
		final StringBuffer buf = new StringBuffer(len);

		for (int i=0; i<len; ++i) {

			char c;

			if ((c = value.charAt(i)) != '/' && c != '\\') {

				if (c <= 'Z' && c >= 'A') {

					buf.append((char)(c+32)); // 0x20

				} else {

					buf.append(c);
				}
			}
		}

		if (buf.length() > 0) return buf.toString();

		return null;
	}
}
