package unnamed;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.StringTokenizer;

/**
 * HTML writer component. This class is used to output URLs in a readable
 * manner.
 */
public abstract class HtmlWriter {

	/** The output buffer. */
	protected StringBuffer out;

	/** Active filters, may be null. */
	private ParamRule[] filters;

	/** Date format for directory listings. */
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("dd MMM yy");
	
	/** Whether to output highlighted parameters. */
	private boolean highlight;

	/**
	 * Constructor. Creates a writer object.
	 *
	 * @param message the string buffer to use
	 * @param mask active filters, may be null
	 * @param markup true to enable highlighting
	 */
	public HtmlWriter(StringBuffer message, ParamRule[] mask, boolean markup) {
		// out is used only by the append methods, so a null buffer is acceptable when only the
		// render methods are called.
		out = message;
		filters = mask;
		highlight = markup;
	}

	/**
	 * Renders a URL to text, reusing an existing string buffer. Otherwise just
	 * call <tt>render(Url)</tt>.
	 *
	 * @param url the URL to render
	 * @param buffer the string buffer to use
	 */
	protected final String renderTo(Url url, StringBuffer buffer) {
		// Unlike render(Url), the path is not percent-decoded here.
		url.appendWithPath(buffer);
		// append request parms, if we have any
		return renderText(url, buffer.toString());
	}

	/**
	 * Renders a URL to a String. The current URL is not modified in any way.
	 * Highlighting of query parameters and beautification is applied.
	 *
	 * @param url the URL to render
	 * @return a String representation of this URL
	 */
	public final String render(Url url) {
		StringBuffer buffer = new StringBuffer();
		url.appendWithPath(buffer);
		return renderText(url, decodePercent(buffer.toString()));
	}

	/**
	 * Renders a URL to a String.
	 *
	 * @param url the URL to render
	 * @param host the URLs protocol, host and path
	 * @return a String representation of this URL
	 */
	protected final String renderText(Url url, String host) {
		StringBuffer buffer = new StringBuffer(100);
		// append URL path
		if (host != null) {
			// escapeHtml replaces only '<'.
			buffer.append(escapeHtml(host));
		}
		// highlight query parameters?
		if (url.getFile() != null) {
			renderParams(url, buffer);
		}
		// append query data
		if (url.getQuery() != null) {
			renderQueryInto(url, buffer);
		}

		return buffer.toString();
	}

	/**
	 * Renders the file name of a URL together with its semicolon-separated
	 * parameters. Named parameters may be highlighted, values are
	 * <code>&lt;u&gt;</code>-ed.
	 *
	 * @param url the URL to render
	 * @param buffer the buffer to render to
	 */
	public final void renderParams(Url url, StringBuffer buffer) {
		// get request URL
		String file = decodePercent(url.getFile());
		// find parameters section
		int offset = file.indexOf(';');
		// handle parameterless URLs
		if (offset == -1) {
			// index files are left out after a non-empty prefix
			if (buffer.length() > 0 && file.startsWith("index.")) {
				// "index.*" is omitted only after a non-empty prefix, so a URL consisting of just
				// the file name still prints something.
				return;
			}
			buffer.append(escapeHtml(file));
			return;
		}
		// start with filename, handle possible subsequent semicolons
		buffer.append(escapeHtml(file.substring(0, offset + 1)));
		// handle all parameters contained in URL
		StringTokenizer parms = new StringTokenizer(file.substring(offset + 1), ";");
		while (parms.hasMoreTokens()) {
			String token = parms.nextToken();
			String name, value;
			if ((offset = token.indexOf('=')) != -1) {
				name = token.substring(0, offset);
				value = token.substring(offset + 1);
				// highlight parameter?
				if (filters != null && isHighlightedPath(url, name)) {
					// With highlighting off, a matched parameter is dropped entirely and skips its
					// separator.
					if (!highlight) {
						continue;
					}
					buffer.append("<s class='s'>").append(escapeHtml(name)).append("</s>=<u class='s'>").append(
							escapeHtml(value)).append("</u>");
				} else {
					buffer.append("<s>").append(escapeHtml(name)).append("</s>=<u>").append(escapeHtml(value)).append(
							"</u>");
				}
			} else {
				// highlight parameter?
				if (filters != null && isHighlightedPath(url, token)) {
					if (!highlight) {
						continue;
					}
					buffer.append("<s class='s'>").append(escapeHtml(token)).append("</s>");
				} else {
					buffer.append("<s>").append(escapeHtml(token)).append("</s>");
				}
			}
			// append ; to all but last
			if (parms.hasMoreTokens()) {
				buffer.append(";");
			}
		}
	}

	/**
	 * Determines whether a certain path parameter should be highlighted.
	 *
	 * @param url the URL to be tested
	 * @param param the parameter to test
	 * @return true for highlighting false otherwise
	 */
	private boolean isHighlightedPath(Url url, String param) {
		// Only filter types 3 and 6 apply to path parameters. Any single matching filter is
		// enough.
		for (int i = filters.length; i-- > 0;) {
			ParamRule filter = filters[i];
			switch (filter.getType()) {
				case 3:
				case 6:
					// simple highlighting-filter
					if (filter.matchesClass(url) && filter.matchesPath(url.getPath())
							&& filter.matchesName(url.getFile()) && filter.hasMatchingParam(param)) {
						return true;
					}
					break;
			}
		}

		return false;
	}

	/**
	 * Renders the URL query, separating parameters by encoded ampersands.
	 *
	 * @param url the URL to render
	 * @param buffer the buffer to render to
	 */
	public final void renderQueryInto(Url url, StringBuffer buffer) {
		String name, value;
		int offset;

		// The '?' is always written, even if every parameter is later dropped.
		buffer.append('?');
		// notFirst ensures "&amp;" goes only between parameters actually written, so dropped ones
		// leave no stray separator.
		boolean notFirst = false;

		StringTokenizer parms = new StringTokenizer(decodePercent(url.getQuery()), "&");
		while (parms.hasMoreTokens()) {
			String token = parms.nextToken();
			if ((offset = token.indexOf('=')) != -1) {
				name = token.substring(0, offset);
				value = token.substring(offset + 1);
				// highlight parameter?
				if (filters != null && isHighlightedQuery(url, name)) {
					// leave out highlighted parameter?
					if (highlight) {
						if (notFirst) {
							buffer.append("&amp;");
						} else {
							notFirst = true;
						}
						buffer.append("<s class='s'>").append(escapeHtml(name)).append("</s>=<u class='s'>").append(
								escapeHtml(value)).append("</u>");
					}
				} else {
					if (notFirst) {
						buffer.append("&amp;");
					} else {
						notFirst = true;
					}
					buffer.append("<s>").append(escapeHtml(name)).append("</s>=<u>").append(escapeHtml(value)).append(
							"</u>");
				}
			} else {
				// highlight parameter?
				if (filters != null && isHighlightedQuery(url, token)) {
					// leave out highlighted parameter?
					if (highlight) {
						if (notFirst) {
							buffer.append("&amp;");
						} else {
							notFirst = true;
						}
						buffer.append("<s class='s'>").append(escapeHtml(token)).append("</s>");
					}
				} else {
					if (notFirst) {
						buffer.append("&amp;");
					} else {
						notFirst = true;
					}
					buffer.append("<s>").append(escapeHtml(token)).append("</s>");
				}
			}
		}
	}

	/**
	 * Determines whether a certain query parameter should be highlighted.
	 *
	 * @param url the URL to be tested
	 * @param param the parameter to test
	 * @return true for highlighting, false otherwise
	 */
	private boolean isHighlightedQuery(Url url, String param) {
		for (int i = filters.length; i-- > 0;) {
			ParamRule filter = filters[i];
			switch (filter.getType()) {
				// Query parameters use types 0, 2 and 3. Body parameters use 1, 2 and 3, so type 3
				// covers path, query and body alike.
				case 0:
				case 2:
				case 3:
					if (filter.matchesClass(url) && filter.matchesPath(url.getPath())
							&& filter.matchesName(url.getFile()) && filter.hasMatchingParam(param)) {
						return true;
					}
					break;
			}
		}

		return false;
	}

	/**
	 * Renders the body text of a URL to HTML.
	 *
	 * @param url the client request
	 * @return the query string as HTML, or null if there is no body text
	 */
	public final String renderQuery(Url url) {
		String query;
		if ((query = url.getBodyText()) != null) {
			return renderQueryString(url, query);
		}

		return null;
	}

	/**
	 * Renders a query string to HTML. Ampersands separating query parameters
	 * are encoded.
	 *
	 * @param url the URL to render
	 * @param query the query string to be rendered
	 * @return the HTML code for the query string
	 */
	public final String renderQueryString(Url url, String query) {
		String buffer, name, value;
		int offset;

		// create empty output buffer
		StringBuffer text = new StringBuffer(200);
		// decode percent-escapes
		query = decodePercent(query);

		StringTokenizer parms = new StringTokenizer(query, "&");
		while (parms.hasMoreTokens()) {
			buffer = parms.nextToken();
			// extract parameter name and value
			if ((offset = buffer.indexOf('=')) != -1) {
				name = buffer.substring(0, offset);
				value = buffer.substring(offset + 1);
				boolean isImageCoordinate = false;
				// is this a an image map query?
				if ("x".equals(name)) {
					if ((query.indexOf("&y=")) != -1) {
						isImageCoordinate = true;
					}
				} else if ("y".equals(name)) {
					if (query.indexOf("&x=") != -1 || query.startsWith("x=")) {
						isImageCoordinate = true;
					}
				} else if (name.endsWith(".x")) {
					// Named pairs work the same way, e.g. "btn.x=1&btn.y=2".
					if (query.indexOf("&" + name.substring(0, name.length() - 2) + ".y=") != -1) {
						isImageCoordinate = true;
					}
				} else if (name.endsWith(".y")) {
					final String pardner = name.substring(0, name.length() - 2) + ".x=";
					if (query.indexOf("&" + pardner) != -1 || query.startsWith(pardner)) {
						isImageCoordinate = true;
					}
				}
				// image map coordinates are styled like highlighted parameters
				if (isImageCoordinate || filters != null && isHighlightedParam(url, name)) {
					// leave out highlighted parameters?
					if (!highlight) {
						continue;
					}
					text.append("<s class='s'>").append(escapeHtml(name)).append("</s>=<u class='s'>").append(
							escapeHtml(value)).append("</u>");
				} else {
					text.append("<s>").append(escapeHtml(name)).append("</s>=<u>").append(escapeHtml(value)).append(
							"</u>");
				}
			} else {
				if (filters != null && isHighlightedParam(url, buffer)) {
					// leave out highlighted parameters?
					if (!highlight) {
						continue;
					}
					text.append("<s class='s'>").append(escapeHtml(buffer)).append("</s>");
				} else {
					text.append("<s>").append(escapeHtml(buffer)).append("</s>");
				}
			}
			// separator, if more tokens follow
			if (parms.hasMoreTokens()) {
				text.append("&amp;");
			}
		}

		return text.toString();
	}

	/**
	 * Determines whether a certain query parameter should be highlighted.
	 *
	 * @param url the URL to be tested
	 * @param param the parameter to test
	 * @return true for highlighting, false otherwise
	 */
	private boolean isHighlightedParam(Url url, String param) {
		for (int i = filters.length; i-- > 0;) {
			ParamRule filter = filters[i];
			switch (filter.getType()) {
				case 1:
				case 2:
				case 3:
					if (filter.matchesClass(url) && filter.matchesPath(url.getPath())
							&& filter.matchesName(url.getFile()) && filter.hasMatchingParam(param)) {
						return true;
					}
					break;
			}
		}

		return false;
	}

	/**
	 * Appends a file type tag to the output buffer. Indicates through a short
	 * text label whether a file is of a certain type.
	 *
	 * @param type the file type (1 PDF, 2 TXT, 3 IMG, 4 ZIP)
	 */
	protected final void appendFileTypeTag(int type) {
		switch (type) {
			case 1:
				out.append("<dfn>[PDF]</dfn> ");
				break;
			case 2:
				out.append("<dfn>[TXT]</dfn> ");
				break;
			case 3:
				out.append("<dfn>[IMG]</dfn> ");
				break;
			case 4:
				out.append("<dfn>[ZIP]</dfn> ");
				break;
		}
	}

	/**
	 * Appends a flat Netscape-style date and size listing. The routine
	 * appends the date of the last modification, followed by a padded number
	 * indicating the length of this file in bytes, kbytes or mbytes.
	 *
	 * @param file the file entry to investigate
	 */
	protected final void appendDateAndSize(File file) {
		long val;

		// The month abbreviation follows the default locale.
		out.append(dateFormat.format(new Date(file.lastModified())));

		// Every branch produces a five-column size field: 7 bytes gives "   7 ", 20480 bytes gives
		// "  20K", and zero gives five spaces. Sizes of 1000M or more exceed that width.
		if ((val = file.length()) == 0) {
			out.append("     ");
			return;
		} else if (val < 1000) {
			// fill up with spaces
			if (val < 10) {
				out.append("   ");
			} else {
				if (val < 100) {
					out.append("  ");
				} else {
					out.append(' ');
				}
			}
			out.append(val).append(' ');
			return;
		} else if ((val = (int)(val / 1024)) < 1000) {
			// fill up with spaces
			if (val < 10) {
				out.append("   ");
			} else {
				if (val < 100) {
					out.append("  ");
				} else {
					out.append(' ');
				}
			}
			out.append(val).append('K');
			return;
		} else if ((val = (int)(val / 1024)) < 10) {
			out.append("   ");
		} else {
			if (val < 100) {
				out.append("  ");
			} else {
				out.append(' ');
			}
		}
		out.append(val).append('M');
	}

	/**
	 * Appends a flat size and date listing. The routine
	 * creates a number indicating the length of this file in bytes or kbytes,
	 * followed by the date of the last modification.
	 *
	 * @param file the file entry to investigate
	 */
	protected final void appendSizeAndDate(File file) {
		appendSize(file);
		out.append(" - ").append(dateFormat.format(new Date(file.lastModified())));
	}

	/**
	 * Appends a file size indicator. The routine creates a number indicating
	 * the length of this file in bytes, kbytes or mbytes. Empty files append
	 * nothing.
	 *
	 * @param file the file entry to investigate
	 */
	protected final void appendSize(File file) {
		long val;

		if ((val = file.length()) == 0) {
			return;
		}
		// bytes
		if (val < 1000) {
			out.append(val);
			return;
		}
		// kilobytes
		if ((val = (int)(val / 1024)) < 1000) {
			out.append(val).append('K');
			return;
		}
		// megabytes
		val = (int)(val / 1024);
		out.append(val).append('M');
	}

	/**
	 * Replaces all less-than HTML formatting characters with pseudo-HTML
	 * characters and returns the escaped version of a string. Used to prevent
	 * the browser from interpreting such characters as HTML tags.
	 *
	 * @param html the unescaped source string
	 * @return the escaped version, or an empty string for null
	 */
	protected static String escapeHtml(String html) {
		if (html == null) {
			return "";
		}
		// replace < with &lt;
		return Encoder.replace(html, '<', "&lt;");
	}

	/**
	 * Replaces percent-escapes with the actual characters they represent.
	 * Escapes of control characters are kept.
	 *
	 * @param code the encoded URL text to translate
	 * @return the decoded URL
	 */
	private static String decodePercent(String code) {
		int from, pos, len;
		StringBuffer buffer;
		char ch;

		// repeat while escapes are found and decoded
		while (code.indexOf('%', 0) != -1) {
			// create new buffer for decoded text
			buffer = new StringBuffer(len = code.length());
			// copy prefix over
			from = 0;
			pos = 0;
			// An escape needs two characters after the '%'. A '%' within the last two characters
			// is left as is.
			while ((pos = code.indexOf('%', pos)) != -1 && pos + 3 <= len) {
				int decoded;
				// select nibble
				if ((ch = code.charAt(++pos)) <= '9' && ch >= '0') {
					// The subtractions map '0' to 0, 'a' to 10 and 'A' to 10.
					decoded = ch - 48;
				} else if (ch >= 'a' && ch <= 'f') {
					decoded = ch - 87;
				} else if (ch >= 'A' && ch <= 'F') {
					decoded = ch - 55;
				} else {
					// On a non-hex digit, scanning resumes after the '%' and the text is copied
					// unchanged.
					continue;
				}
				decoded <<= 4;
				// other nibble
				if ((ch = code.charAt(++pos)) <= '9' && ch >= '0') {
					decoded += ch - 48;
				} else if (ch >= 'a' && ch <= 'f') {
					decoded += ch - 87;
				} else if (ch >= 'A' && ch <= 'F') {
					decoded += ch - 55;
				} else {
					continue;
				}
				// don't transform ASCII control strings
				if (decoded < 32) {
					pos++;
					continue;
				}
				// append buffer contents
				buffer.append(code.substring(from, pos - 2));
				// append decoded character
				buffer.append((char)decoded);
				from = ++pos;
			}
			// no escaped characters?
			if (from == 0) {
				break;
			}
			// append rest of text
			code = buffer.append(code.substring(from)).toString();
		}

		return code;
	}

}
