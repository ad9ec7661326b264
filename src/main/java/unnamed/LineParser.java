package unnamed;

/**
 * Line parser. Splits a text into search words via <tt>nextToken</tt>.
 */
public final class LineParser {

	/** The text to process. */
	private String text;

	/** Current offset. */
	private int pos;

	/** The text length. */
	private int textLength;

	/* Creates a new LineParser object. */
	public LineParser() {}

	/**
	 * Creates a new LineParser object.
	 *
	 * @param str
	 *            the text to handle
	 */
	LineParser(String str) {
		setText(str);
	}

	/**
	 * Sets the text to be used.
	 *
	 * @param str
	 *            the text to handle
	 */
	public final void setText(String str) {
		// Lowercased once here, so nextToken only tests lowercase ranges.
		text = str.toLowerCase();
		textLength = text.length();
		pos = 0;
	}

	/**
	 * Returns next parsed token. Collects all valid characters from the current
	 * position and returns them as one search term. When the result
	 * contained one or more letters, apostrophes will be
	 * stripped. Otherwise the token will not be altered, and may consist only
	 * of digits and currency symbols.
	 *
	 * <p>This method assumes that all relevant characters have been converted
	 * to lowercase before.</p>
	 *
	 * @return the parsed word
	 */
	protected final WordEntry nextToken() {
		// Repeats when a token shrinks to nothing after apostrophe removal.
		while (true) {
			int letters = 0, numbers = 0, apos = 0;
			StringBuffer buffer = new StringBuffer();
			char ch;

			// collect token
			while (true) {
				if (pos >= textLength) {
					break;
				}
				if ((ch = text.charAt(pos)) >= 'a' && ch <= 'z') {
					buffer.append(ch);
					letters++;
				}
				// cyrillic
				else if (ch >= '\u0400' && ch <= '\u04FF') {
					// basic lowercase letters
					if (ch >= '\u0430' && ch <= '\u044F' || ch >= '\u0450' && ch <= '\u045F') {
						buffer.append(ch);
						letters++;
					} else if (ch == '\u04C0' || ch == '\u04CF') {
						// both palochka forms are stored as one
						buffer.append('\u04C0');
						letters++;
					}
					// extended letters
					else if (ch >= '\u0460' && ch <= '\u0481' || ch >= '\u048A' && ch <= '\u04BF'
							|| ch >= '\u04D0' && ch <= '\u04FF') {
						buffer.append(ch);
						letters++;
					}
					// further extended letters
					else if (ch >= '\u04C1' && ch <= '\u04CE') {
						buffer.append(ch);
						letters++;
					}
				}
				// accented latin characters
				else if (("äëïöüÿáćéíóúýàèìòùâĉêîôûăĕčďěãñõåċė"
						+ "æ\u0153çøđþąęāēīß").indexOf(ch) != -1) {
					buffer.append(ch);
					letters++;
				}
				// currencies: euro, dollar, cent, pound, yen
				else if ("€$¢£¥".indexOf(ch) != -1) {
					buffer.append(ch);
					numbers++;
				}
				// digits
				else if (ch >= '0' && ch <= '9') {
					buffer.append(ch);
					numbers++;
				}
				// apostrophes (and similar characters)
				else if (ch == '\'' || ch == '´' || ch == '`') {
					// All three apostrophe forms are normalized to '\''.
					buffer.append('\'');
					apos = 1;
				}
				// non-leading digit separators must be kept
				else if (numbers > 0 && (ch == '.' || ch == ',')
						&& pos < textLength - 1 && text.charAt(pos - 1) >= '0'
						&& text.charAt(pos - 1) <= '9'
						&& text.charAt(pos + 1) >= '0'
						&& text.charAt(pos + 1) <= '9') {
					buffer.append(ch);
				}
				// invalid character
				else {
					// An invalid character ends a token that has content. Otherwise it is skipped
					// as leading junk.
					if (letters > 0 || numbers > 0) {
						break;
					}

					// whether to skip the token entirely
					if (apos != 0) {
						// Apostrophes seen before any letter or digit are thrown away.
						letters = numbers = 0;
						apos = 0;
						// no valid character can be added yet, simply
						// discard it
						buffer.setLength(0);
					}
				}
				pos++;
			}

			// anything accumulated?
			if (letters > 0) {
				// discard apostrophes
				if (apos != 0) {
					// drop leading apostrophes
					while (buffer.charAt(0) == '\'') {
						buffer.deleteCharAt(0);
					}
					// drop trailing apostrophes
					for (int j = buffer.length() - 1; buffer.charAt(j) == '\''; j--) {
						buffer.deleteCharAt(j);
					}
					// build string object
					String str = buffer.toString();
					// fix French contractions
					if (str.startsWith("l'") || str.startsWith("d'")) {
						// "l'eau" becomes "eau". letters drops by one because one letter and one
						// apostrophe were removed.
						buffer.delete(0, 2);
						str = buffer.toString();
						letters--;
					}
					// strip off possessive apostrophe
					int j = buffer.length() - 1;
					if (str.endsWith("'s")) {
						// "john's" becomes "john".
						buffer.delete(j - 1, j + 1);
						j -= 2;
						letters--;
					}
					// remove leading apostrophes
					for (; j > 0 && buffer.charAt(0) == '\''; j--) {
						buffer.deleteCharAt(0);
					}
					// remove trailing apostrophes
					for (; j >= 0 && buffer.charAt(j) == '\''; j--) {
						buffer.deleteCharAt(j);
					}
					// anything valid now?
					if (buffer.length() == 0) {
						continue;
					}
				}
				return new WordEntry(buffer.toString(), letters, numbers);
			} else if (numbers > 0) {
				return new WordEntry(buffer.toString(), 0, numbers);
			} else {
				// Null signals that the text is exhausted.
				return null;
			}
		}
	}
}
