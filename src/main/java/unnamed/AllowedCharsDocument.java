package unnamed;

/**
 * A Document which allows only ASCII letters, digits, blanks and a few
 * punctuation characters.
 */
public final class AllowedCharsDocument extends FilteredDocument {

	protected final String filter(String value) {
		if (value == null)
			return null;
		int len = value.length();
		StringBuffer sb = new StringBuffer(len);
		char ch;
		for (int j = 0; j < len; j++) {
			ch = value.charAt(j);
			// Everything above 'z' is dropped, including all non-ASCII characters and { | } ~.
			// Below that, letters, digits and " ()[]+-_." are kept.
			if (ch <= 'z')
				if (ch >= 'a' || (ch >= 'A' && ch <= 'Z')
						|| (ch <= '9' && ch >= '0') || " ()[]+-_.".indexOf(ch) != -1)
					sb.append(ch);
		}
		if (sb.length() > 0)
			return sb.toString();
		return null;
	}

}
