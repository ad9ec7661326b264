package unnamed;

/**
 * A Document which removes digits and a set of special characters.
 */
public final class TextOnlyDocument extends FilteredDocument {

	protected final String filter(String value) {
		if (value == null)
			return null;
		int len = value.length();
		StringBuffer sb = new StringBuffer(len);
		char ch;
		// Removes the digits 0-9 and the listed symbols; letters, spaces and all other characters
		// are kept.
		for (int j = 0; j < len; j++)
			if ("^\u00b0!\"\u00a7$\u20ac%/\\()[]{}=?+*~#<>|\u00b5\u00b2\u00b3@;:,_0123456789"
					.indexOf(ch = value.charAt(j)) == -1)
				sb.append(ch);
		if (sb.length() > 0)
			return sb.toString();
		return null;
	}

}
