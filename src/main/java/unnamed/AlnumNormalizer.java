package unnamed;

/**
 * Keeps lower-case letters, digits and the characters '.', '-', '*', converts
 * upper-case letters to lower-case and drops everything else.
 */
public final class AlnumNormalizer extends FilteredDocument {

	public final String filter(final String value) {

		if (value == null) return null;

		final int len = value.length();
		final StringBuffer buf = new StringBuffer(len);

		for (int i=0; i<len; ++i) {

			char c;

			// Characters above 'z' are dropped, including all non-ASCII.
			if ((c = value.charAt(i)) <= 'z') {

				if (c >= 'a' || (c <= '9' && c >= '0') || ".-*".indexOf(c) != -1) {

					buf.append(c);

				} else if (c <= 'Z' && c >= 'A') {

					// Adding 32 turns an ASCII capital into its lower-case letter, for example 'A'
					// (65) becomes 'a' (97).
					buf.append((char)(c+32)); // 0x20
				}
			}
		}

		// Input with nothing left after filtering gives null, never an empty string.
		if (buf.length() > 0) return buf.toString();

		return null;
	}
}
