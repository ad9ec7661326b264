package unnamed;

/**
 * Converts all slash-characters to file-notation ('/') and all other characters
 * to lower-case.
 */
public final class PathNormalizer extends FilteredDocument {

	public final String filter(final String value) {

		if (value == null) return null;

		final int len = value.length();
		final StringBuffer buf = new StringBuffer(len);

		for (int i=0; i<len; ++i) {

			char c;

			// Both slash kinds become '/', for example "A\\b" becomes "a/b".
			if ((c = value.charAt(i)) == '/' || c=='\\') {

				buf.append('/');

			} else if (c <= 'Z' && c >= 'A') {

				buf.append((char)(c+32)); // 0x20

			} else {

				buf.append(c);
			}
		}

		// Empty input gives null.
		if (buf.length() > 0) return buf.toString();

		return null;
	}
}
