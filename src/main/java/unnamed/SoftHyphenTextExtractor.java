package unnamed;

/**
 * A text extractor that removes soft hyphens, keeps other whitespace and adds 
 * the title and meta description and keywords to the extracted text.
 * 
 */
public final class SoftHyphenTextExtractor extends TextExtractor {

	////////////////////////////////////////
	public SoftHyphenTextExtractor() {
		super(true);
	}
	
	/////////////////////////////////////
	protected final boolean shouldTrim() {
		return false; 
	}

	///////////////////////////////////////////////////
	protected final String decodeText(String html2) {
		if (html2 == null)
			return null;
		html2 = decoder.unescape(html2);
		// Soft hyphens are removed after the entities are decoded, so an escaped soft hyphen is
		// removed as well.
		int first = html2.indexOf((int) '\u00ad');
		String buf2;
		if (first != -1) {
			final StringBuffer buf = new StringBuffer(html2.length()); 
			int last = 0;
			do {
				buf.append(html2.substring(last, first));
				last = first + 1;
			} while ((first = html2.indexOf((int) '\u00ad', last)) != -1);
			buf.append(html2.substring(last));
			buf2 = buf.toString();
		} else {
			buf2 = html2;
		}
		// Unlike the whitespace extractor, this may return an empty string rather than null.
		return buf2;
	} 
	
}
