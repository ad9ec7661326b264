package unnamed;

/**
 * A text extractor that drops soft hyphens, collapses whitespace, control characters 
 * and non-breaking spaces to single spaces and trims the extracted text.
 * 
 */
public final class WhitespaceTextExtractor extends TextExtractor {

	////////////////////////////////////
	public WhitespaceTextExtractor() {
		super(false);
	}
	
	
	/////////////////////////////////////
	protected final boolean shouldTrim() {
		return true; 
	}

	protected final String decodeText(String html) {
		if (html == null)
			return null;
		html = decoder.unescape(html);
		final int total = html.length();
		boolean hasSeparator = false;
		final StringBuffer buf = new StringBuffer(total);
		for (int i = 0; i < total; i++) {
			final char ch = html.charAt(i);
			if (ch == '\u00ad') // Soft Hyphen
				continue;
			// Anything at or below a space, plus the non-breaking space, counts as a separator.
			if (ch > ' ' && ch != '\u00a0') {
				if (hasSeparator)
					buf.append(' ');
				buf.append(ch);
				hasSeparator = false;
			} else {
				// whitespace, control characters and non-breaking space
				hasSeparator = true;
			}
		}
		if (buf.length() > 0)
			return buf.toString();
		// Returns null when only separators remained, so callers skip empty text.
		return null;
	}
}
