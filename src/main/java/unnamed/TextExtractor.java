/*
 * Turns parsed HTML into plain text, a title and a meta description. extract and parse reset the
 * results and run the inherited parser to fill nodes. collectText then walks the nodes once,
 * passing each attribute and text value through the subclass's decodeText and using shouldTrim to
 * decide on final trimming. The parse overload for encoded bytes chooses which charset to decode
 * with and may parse twice. Results stay available through the getters until the next call.
 */
package unnamed;

/**
 * An extension of the HTML parser that extracts plain text, the title and the meta 
 * description from (X)HTML documents. The content is decoded with its given charset 
 * when there is one; otherwise it is parsed as is and decoded once more if a charset 
 * other than ISO-8859-1 or US-ASCII is known afterwards.
 * 
 */
public abstract class TextExtractor extends HtmlParser {
	private String title;
	private String description;
	private String text;
	/**
	 * When true, the title, description and keywords are also added to text; the description is
	 * captured either way.
	 */
	private boolean includeMeta;
	protected EntityUnescaper decoder = new HtmlEntities(); // Entity decoder
	
	/**
	 * When true, collection stops at the title text, leaving text and description null.
	 */
	public boolean titleOnly = false;

	////////////////////////////////////////////
	public TextExtractor(final boolean includeMeta) {
		super();
		this.includeMeta = includeMeta;
	}
	
	/////////////////////////////////////
	public final String getTitle() {
		return title;
	}

	public final String getDescription() {
		return description;
	}

	public final String getText() {
		return text;
	}

	//////////////////////////////
	protected abstract boolean shouldTrim();

	protected abstract String decodeText(final String rawString);
	
	///////////////////////////////////////////////
	public final String extract(final String html) {
		text = title = description = null;
		parse(html);
		collectText();
		return text;
	}

	////////////////////////////////////////
	public final boolean parse(final EncodedText content) {
		text = title = description = null;
		String decodedContent = null;
		this.encoding = content.charset;
		// If decoding with the declared charset fails, setEncoding is called and decoding is
		// retried. Any further failure clears encoding and falls back to parsing the raw text.
		if (encoding != null) {
			try {
				try {
					decodedContent = new String(content.data, encoding);
				} catch(Exception ex) {
					setEncoding(encoding);
					decodedContent = encoding == null ? null : new String(content.data, encoding);
				}
				if (decodedContent != null) {
					parse(decodedContent);
					collectText();
					return true;
				}
			} catch(Exception _ignore) {
				encoding = null;
			}
		}
		// encoding is null whenever this point is reached, so it is non-null below only if this
		// parse set it.
		parse(content.toString());
		if (encoding != null) {
			// For these charsets the first parse is kept. For others the bytes are decoded again
			// and reparsed, returning false when that fails or yields an empty string.
			if ("ISO-8859-1".equals(encoding) || "US-ASCII".equals(encoding)) {
				collectText();
				return true;
			}
			try {
				decodedContent = new String(content.data, encoding);
				if (decodedContent.length() > 0) {
					parse(decodedContent);
					collectText();
					return true;
				}
			} catch(Exception _ignore) { }
			collectText();
			return false;
		} 
		collectText();
		return true;
	}
	
	///////////////////////////////////
	private void collectText() {
		final int size = nodes.length;
		final StringBuffer buffer = new StringBuffer(size * 20);
		String trimmedText = null;
		// state is 0 before the title, 1 while waiting for the title text, and 2 once the title is
		// taken or its element has ended.
		int state = 0; // use a simple scoping automaton
		for (int i = 0; i < size; i++) {
			final HtmlNode node = nodes[i];
			switch (node.getCount()) {
				case 1: // start tag
					final Tag element = (Tag) node;
					String value;
					// Alt and title attribute values are appended and remembered in trimmedText,
					// so an identical text node right after them is not added twice. For example,
					// alt Logo followed by the text Logo yields Logo once.
					if (element.hasId(15) && (value = decodeText(element.getAttributeValue("alt"))) != null) {
						trimmedText = value;
						buffer.append(trimmedText).append(' ');
					} else if (element.hasId(19)) {
						String name = element.getAttributeValue("name");
						if (name != null) {
							// The description uses content, falling back to value, and is kept for
							// getDescription even when it is not added to the text.
							if ("description".equals(name)) {
									description = decodeText(element.getAttributeValue("content"));
									if (description == null) 
										description = decodeText(element.getAttributeValue("value"));
									if (description != null && includeMeta)
										buffer.append(description).append(' ');
							} else if (includeMeta && "keywords".equals(name)) {
								value = decodeText(element.getAttributeValue("content"));
								if (value == null)
									value = decodeText(element.getAttributeValue("value"));
								if (value != null)
									buffer.append(value).append(' ');
							}
						}
					} else if (state == 0 && element.hasId(25)) { 
						// the next text node is the title
						state = 1;
					} else if (null != (value = decodeText(element.getAttributeValue("title")))) {
						trimmedText = value;
						buffer.append(trimmedText).append(' ');
					}
					break;
				case 2: // end tag
					// An end tag before any text means an empty title, so later text is not taken
					// as the title.
					if (state == 1) state = 2;
					break;
				case 3: // text
					value = decodeText(node.toString());
					if (state == 1) {
						state = 2;
						title = value;
						if (titleOnly) {
							text = description = null;
							return;
						} else if (value != null && includeMeta)
							buffer.append(value).append(' ');
					} else if (value != null) { // non-title text - prevent duplicate text
						// trimmedText is cleared after the first following text node, whether or
						// not it matched.
						if (trimmedText != null) {
							if (!value.equals(trimmedText))
								buffer.append(value).append(' ');
							trimmedText = null;
						} else
							buffer.append(value).append(' ');
					}
			}
		}
		// text stays null when nothing was collected; with trimming, an all-whitespace result also
		// becomes null.
		if (buffer.length() > 0) {
			text = buffer.toString();
			if (shouldTrim()) {
				text = text.trim();
				if (text.length() == 0)
					text = null;
			}
		}
	}  
	
	public String toString() {
		return null;
	}
}
