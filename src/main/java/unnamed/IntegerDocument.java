package unnamed;

/**
 * A Document which limits the allowed characters to digits (0-9).
 */
public final class IntegerDocument extends FilteredDocument {

	/**
	 * Default constructor.
	 */
	public IntegerDocument() {

	}

	/**
	 * Creates a new document, setting its initial numerical value.
	 * 
	 * @param value The initial numbers
	 */
	public IntegerDocument(int value) {
		setValue(value);
	}

	protected final String filter(String val) {
		if (val == null)
			return null;
		int len = val.length();
		StringBuffer sb = new StringBuffer(len);
		char ch;
		for (int j = 0; j < len; j++)
			if ((ch = val.charAt(j)) <= '9' && ch >= '0')
					sb.append(ch);
		if (sb.length() > 0)
			return sb.toString();
		return null;
	}

	/**
	 * Sets the current Document´s content to a new value.
	 * 
	 * @param value The Document´s new content after replacing the old one
	 */
	public final void setValue(int value) {
		try {
			int len;
			// Replaces the whole content. A negative value loses its '-' in filter, so -5 is
			// stored as "5".
			if ((len = getLength()) > 0)
				remove(0, len);
			insertString(0, Integer.toString(value), null);
		} catch (Exception e) {
		}
	}

	/**
	 * Returns the current content interpreted as an integer.
	 * 
	 * @param defaultVal The value to be returned if the content can´t be parsed
	 * @return The interpretation result of the current content
	 */
	public final int getValue(int defaultVal) {
		try {
			int len;
			// An empty document returns 0, not defaultVal. Text too large for an int falls back to
			// defaultVal.
			if ((len = getLength()) > 0)
				return Integer.parseInt(getText(0, len).trim());
			return 0;
		} catch (Exception e) {
			return defaultVal;
		}
	}

}
