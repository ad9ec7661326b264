package unnamed;

/**
 * Converts back-slashes to '/', control characters and white-spaces to a
 * normal ' ' character, and all other characters to lower-case.
 */
public final class WhitespacePathNormalizer extends FilteredDocument {

	public final String filter(final String value) {

		if (value == null) return null;

		final int len = value.length();
		final StringBuffer buf = new StringBuffer(len);

		for (int i=0; i<len; ++i) {

			char c;

			if ((c = value.charAt(i)) == '\\') {

				buf.append('/');

			} else if (c <= ' ') {

				buf.append(' ');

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
