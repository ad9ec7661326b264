package unnamed;

/**
 * A Document which (mostly) disallows all but safe characters in filenames or
 * folder names.
 */
public final class SafeNameDocument extends FilteredDocument {

	protected final String filter(String value) {
		if (value == null)
			return null;
		// Lower-cases the text first, then drops the listed characters and whitespace and turns
		// sharp s into "ss". Returns null when nothing remains.
		value = value.toLowerCase();
		int len = value.length();
		StringBuffer sb = new StringBuffer(len);
		char ch;
		for (int j = 0; j < len; j++)
			if ("^\u00b0!\"\u00b2\u00a7\u00b3$%&/()[]{}=?\\\u00b4`@\u8364\u20ac\u00a2\u00a3\u00a5*~#'<>|\u00b5,;: \t\n\r"
					.indexOf(ch = value.charAt(j)) == -1)
				if ('\u00df' == ch)
					sb.append("ss");
				else
					sb.append(ch);
		if (sb.length() > 0)
			return sb.toString();
		return null;
	}

}
