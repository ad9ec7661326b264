/*
 * Parses a fetched page into HTML nodes and turns those nodes into several HTML views. load stores
 * the page bytes, source URL and connection settings, and detectEncoding picks a charset and
 * parses. collectResources then walks the nodes once, resolves href, src, style, script and
 * refresh URLs against base, and files the resulting ArchiveReader objects into four lists with no
 * duplicates. indexTags parses a text and keeps hashes of its text nodes, which containsHash and
 * the highlight methods use to flag text whose hash is not in that set. Each highlight or render
 * method rebuilds the whole markup in a buffer and writes it back into output.
 */
package unnamed;

import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class LinkCollector extends HtmlParser {

	/**
	 * Decodes HTML entities before hashing, URL building and whitespace collapsing.
	 */
	private EntityUnescaper unescaper;
	/**
	 * Receives log lines from addResource and may be null; in that case sourceKind stays 0 and
	 * nothing is logged.
	 */
	private ExtendedRequest pageSource;
	/**
	 * Built from the page id, a slash, the depth and a message text, and only set when pageSource
	 * is non-null.
	 */
	private String pagePrefix;
	/**
	 * 0 without a page source, 1 when it is a RequestHandler, 2 otherwise; this chooses which log
	 * flag in settings applies.
	 */
	private int sourceKind;
	private AppConfig settings;

	/**
	 * Set by load, and output also by indexTags; every render method writes its result back into
	 * output, and connection supplies the reader rules, styles and span prefix.
	 */
	public EncodedText output;
	public Url source;
	public Settings2 connection;

	/**
	 * Relative URLs are resolved against this; collectResources starts it at the source spec, and
	 * a tag with id 4 replaces it for every later node.
	 */
	public URL base;

	/**
	 * Cached by getTitle: null means not yet looked up, and an empty string means no title was
	 * found.
	 */
	private String title;

	/**
	 * Filled only by collectResources, so all four lists stay null until it runs: links hold kind
	 * 0, linksAndIncludes kind 3, includes kind 1 and imports kind 2.
	 */
	private List links;
	private List linksAndIncludes;
	private List includes;
	private List imports;
	/**
	 * Holds the key of every reader added to any list, so a URL found twice is listed once, in the
	 * list of its first occurrence.
	 */
	private Set seenUrls;

	/**
	 * Filled by indexTags; only the first tagHashCount entries are valid.
	 */
	public int[] tagHashes;
	public int tagHashCount;

	/**
	 * Binds the page that log lines go to and captures the global settings; with a null pageSource
	 * the prefix stays null, which is never read because logging needs sourceKind 1 or 2.
	 */
	public LinkCollector(ExtendedRequest pageSource) {
		base = null;
		unescaper = new HtmlEntities();
		sourceKind = 0;
		settings = AppConfig.INSTANCE;
		this.pageSource = pageSource;
		if (pageSource != null) {
			pagePrefix = new StringBuffer(100)
			.append(pageSource.id)
			.append('/')
			.append(pageSource.depth)
			.append(Messages.get(1096))
			.toString();
			sourceKind = ((pageSource instanceof RequestHandler) ? 1 : 2);
		}
	}

	/**
	 * Must run before collectResources and the render methods: it clears the cached title and
	 * lists so a reused collector starts fresh, then parses. On an exception nodes is set to null
	 * before rethrowing, so renderHtml reports an empty page instead of showing earlier nodes.
	 */
	public final boolean load(EncodedText output, Url source, Settings2 connection) {
		this.output = output;
		this.source = source;
		this.connection = connection;
		title = null;
		links = null;
		linksAndIncludes = null;
		includes = null;
		imports = null;
		try {
			return detectEncoding();
		} catch (Exception ex) {
			nodes = null;
			throw ex;
		}
	}

	/**
	 * Returns true once output has been parsed with a charset it accepts, and writes that charset
	 * back into output. It first tries the charset output already carries; if that fails to decode
	 * or parse, it clears it and parses output's plain text. When encoding is non-null after that
	 * parse, ISO-8859-1 and US-ASCII are accepted at once, and any other charset forces a decode
	 * and reparse of the raw bytes. With no charset at all, text in which CharsetRegistry detects
	 * a MIME type makes it fail, and anything else is labelled ISO-8859-1.
	 */
	public final boolean detectEncoding() {
		Object placeholder = null;
		setEncoding(output.charset);
		if (encoding != null) {
			String decoded;
			if ((decoded = Encoder.decode(output.data, encoding)) != null) {
				try {
					parse(decoded);
					this.output.setCharset(encoding);
					return true;
				} catch (Exception ex) {
					// ignore
				}
			}
			// Clears the failed charset in both places so the fallback path starts without it.
			encoding = null;
			this.output.setCharset(encoding);
		}
		String text = this.output.toString();
		parse(text);
		if (encoding != null) {
			// These two are accepted without decoding the bytes again, so the nodes from the text
			// parse are kept.
			if ("ISO-8859-1".equals(encoding) || "US-ASCII".equals(encoding)) {
				this.output.setCharset(encoding);
				return true;
			}
			String decoded;
			if ((decoded = Encoder.decode(output.data, encoding)) != null) {
				try {
					parse(decoded);
					this.output.setCharset(encoding);
					return true;
				} catch (Exception ex) {
					return false;
				}
			}
			return false;
		}
		try {
			if (CharsetRegistry.detectMimeType(text.toLowerCase()) != null) {
				return false;
			}
			this.output.setCharset("ISO-8859-1");
			return true;
		} catch (Exception ex) {
			return false;
		}
	}

	/**
	 * Finds string assignments such as location.href = "x"; or img.src = 'y'; in script text. Of
	 * the two patterns, the one that occurs first is handled first; location.href targets go to
	 * links and .src targets go to includes. For example img.src = 'a.png'; adds a.png, resolved
	 * against base, when its reader is not done and its key is new.
	 */
	private void collectScriptLinks(String script) {
		int pos = 0;
		int length = script.length();
		do {
			int h1 = script.indexOf("location.href", pos);
			int h2 = script.indexOf(".src", pos);
			int kind = -1;
			if (h1 != -1 && h2 != -1) {
				if (h1 < h2) {
					// 13 and 4 are the lengths of the two patterns, so pos lands just past the
					// matched name.
					pos = h1 + 13;
					kind = 0;
				} else {
					pos = h2 + 4;
					kind = 1;
				}
			} else if (h1 != -1) {
				pos = h1 + 13;
				kind = 0;
			} else if (h2 != -1) {
				pos = h2 + 4;
				kind = 1;
			} else {
				return;
			}
			char ch = ' ';
			// Skips whitespace, counting every char at or below space; the assignment only counts
			// if the next visible char is '='.
			while (pos < length && (ch = script.charAt(pos++)) <= ' ') { }
			if (ch == '=') {
				char q = ' ';
				while (pos < length && (q = script.charAt(pos++)) <= ' ') { }
				if (q == '"' || q == '\'') {
					int start = pos;
					int end = pos;
					// end stops one past the closing quote, hence end - 1 in the substring below.
					while (end < length && script.charAt(end++) != q) { }
					int next = end;
					while (next < length && (ch = script.charAt(next++)) <= ' ') { }
					// Requires a ';' after the closing quote; pos only jumps to next when the URL
					// is handled, otherwise scanning resumes just after the opening quote.
					if (ch == ';') try {
						URL url = new URL(base, script.substring(start, end - 1));
						String protocol = url.getProtocol();
						// Only http, https and ftp URLs are kept; other schemes such as javascript
						// or mailto are skipped.
						if (("http".equals(protocol) || "ftp".equals(protocol) || "https".equals(protocol))) {
							ArchiveReader reader = newResource(url.toString());
							// A reader that reports isDone is dropped here; otherwise it is
							// processed and finished before its key is read for the duplicate
							// check.
							if (!reader.isDone()) {
								reader.process();
								reader.finish();
								String key = reader.getKey();
								if (!seenUrls.contains(key)) {
									seenUrls.add(key);
									if (kind == 0) {
										links.add(reader);
									} else {
										includes.add(reader);
									}
								}
							}
						}
						pos = next;
					} catch (Exception ex) {
						// invalid link inside script - ignore
					}
				}
			}
		} while (pos < length);
	}

	private void collectCssUrls(String css) {
		int pos = 0;
		int length = css.length();
		while ((pos = css.indexOf("url", pos)) != -1) {
			char ch = ' ';
			int s = pos;
			// Walks back to the nearest delimiter; if none is found, ch ends as the first char of
			// css, or stays a space when url starts at 0.
			while (s > 0) {
				--s;
				if ((ch = css.charAt(s)) == ':' || ch == '@' || ch == ';' || ch == '{' ||
					ch == '}' || ch == '(' || ch == ')') {
					break;
				}
			}
			if (ch == ':' || ch == '@') {
				pos += 3;
				int e = pos;
				char q = ' ';
				while (e < length && (q = css.charAt(e++)) <= ' ') { }
				if (q == '(') {
					pos = e;
					q = ' ';
					while (pos < length && (q = css.charAt(pos)) <= ' ') {
						++pos;
					}
					char end;
					// A quoted value ends at the matching quote and an unquoted one at ')'; the
					// trim below removes spaces around unquoted values.
					if (q == '"' || q == '\'') {
						end = q;
						++pos;
					} else {
						end = ')';
					}
					e = pos;
					while (e < length && css.charAt(e++) != end) { }
					try {
						URL url = new URL(base, css.substring(pos, e - 1).trim());
						String protocol = url.getProtocol();
						if (("http".equals(protocol) || "ftp".equals(protocol) || "https".equals(protocol))) {
							ArchiveReader reader = newResource(url.toString());
							if (!reader.isDone()) {
								reader.process();
								reader.finish();
								String key = reader.getKey();
								if (!seenUrls.contains(key)) {
									seenUrls.add(key);
									if (css.substring(s).startsWith("@import")) {
										imports.add(reader);
									} else {
										includes.add(reader);
									}
								}
							}
						}
						pos = e;
					} catch (Exception ex) {
						// invalid link inside style - ignore
					}
				}
			} else {
				pos += 3;
			}
			// Every pass moves pos forward by at least 3, so the scan always ends.
			if (pos >= length) {
				return;
			}
		}
	}

	/**
	 * Parses the given text and stores, from the last node backwards, hashes of its non-blank text
	 * nodes in tagHashes for containsHash. Any failure, including a failed encoding check, leaves
	 * tagHashes null and tagHashCount 0, and then containsHash returns true for any non-blank
	 * text.
	 */
	public boolean indexTags(EncodedText output) {
		this.output = output;
		try {
			if (detectEncoding()) {
				int n = nodes.length;
				int[] hashes = new int[n / 2 + 1];
				int count = 0;
				HtmlNode node;
				int hash;
				while (n-- > 0) {
					if ((node = nodes[n]).isSelected(3) &&
						(hash = stripAndHash(node.toString())) != 0) {
						hashes[count++] = hash;
					}
				}
				tagHashes = hashes;
				tagHashCount = count;
				return true;
			}
		} catch (Exception ex) { }
		tagHashes = null;
		tagHashCount = 0;
		return false;
	}

	/**
	 * Hashes the unescaped text with every char at or below space removed, built in reverse order;
	 * both sides of a comparison use this method, so the reversal cancels out. Blank text gives 0,
	 * which callers treat as no hash. Example: "a b" becomes "ba" and yields "ba".hashCode().
	 */
	public final int stripAndHash(String text) {
		String word = unescaper.unescape(text);
		int n = word.length();
		StringBuffer buffer = new StringBuffer(n);
		while (n-- > 0) {
			char ch;
			if ((ch = word.charAt(n)) > ' ') {
				buffer.append(ch);
			}
		}
		if (buffer.length() > 0) {
			return buffer.toString().hashCode();
		}
		return 0;
	}

	// true when the text's hash is not among the indexed ones
	private boolean containsHash(String text) {
		int hash;
		// Blank text, with hash 0, never counts.
		if ((hash = stripAndHash(text)) == 0) {
			return false;
		}
		int n = tagHashCount;
		while (n-- > 0) {
			if (tagHashes[n] == hash) {
				return false;
			}
		}
		return true;
	}

	/**
	 * Runs once per load, since a non-null links list marks it as done, and sizes the lists to
	 * about a thirtieth of the node count. If the source spec is not a valid URL it returns with
	 * all lists empty. Nodes are handled in document order, which matters because a tag with id 4
	 * changes base for every later URL. An error on one node is swallowed so the remaining nodes
	 * are still handled.
	 */
	public final void collectResources() {
		if (links != null) {
			return;
		}
		int length = nodes.length;
		int capacity = (length / 3) / 10;
		links = new ArrayList(capacity);
		linksAndIncludes = new ArrayList(capacity);
		includes = new ArrayList(capacity);
		imports = new ArrayList(10);
		seenUrls = new HashSet();
		try {
			base = new URL(source.getSpec());
		} catch (Exception ex) {
			return;
		}
		for (int i = 0; i < length; ++i) {
			HtmlNode node = nodes[i];
			try {
				// Count 1 nodes are handled as Tag and count 5 nodes as Script; other counts hold
				// no URLs here.
				switch (node.getCount()) {
					case 1:
						Tag tag = ((Tag) node);
						String style;
						// Inline style attributes are scanned as CSS on every tag, whatever its
						// id.
						if ((style = tag.getAttributeValue("style")) != null) {
							collectCssUrls(style);
						}
						int tagId;
						if ((tagId = tag.tagId) != -1) {
							if (4 == tagId) {
								String href;
								if ((href = tag.getAttributeValue("href")) != null) {
									try {
										base = new URL(base, href);
									} catch (Exception ex) { }
								}
							} else if (2 == tagId || 3 == tagId) {
								// Tag ids map to kinds: href of 2, 3 and 8 goes to links, src of
								// 10, 14 and 17 to linksAndIncludes, src of 15, 16, 22 and 8 to
								// includes, and id 18 to includes or imports by its rel and type.
								addResource(tag, "href", 0);
							} else if (10 == tagId || 14 == tagId || 17 == tagId) {
								addResource(tag, "src", 3);
							} else if (15 == tagId || 22 == tagId || 16 == tagId) {
								addResource(tag, "src", 1);
							} else if (18 == tagId) {
								// A shortcut icon rel goes to includes; a stylesheet rel, or a
								// type containing css, goes to imports.
								if (tag.hasAttributeValue("rel", "shortcut icon")) {
									addResource(tag, "href", 1);
								} else if (tag.hasAttributeValue("rel", "stylesheet") ||
											((style = tag.getAttributeValue("type")) != null &&
											style.toLowerCase().indexOf("css") != -1)) {
									addResource(tag, "href", 2);
								}
							} else if (19 == tagId) {
								String httpEquiv;
								if ((httpEquiv = tag.getAttributeValue("http-equiv")) != null &&
									"refresh".equals(httpEquiv.toLowerCase())) {
									String content;
									if ((content = tag.getAttributeValue("content")) != null) {
										// Parses content such as "5; url=next.html": sep is the
										// ';' at 1, the '=' is searched for from sep + 4 and found
										// at 6, the text between trims to url, and next.html is
										// resolved against base and added to links.
										int sep = content.indexOf(';');
										if (sep != -1 &&
											(sep = content.indexOf('=', sep + 4)) != -1 &&
											"url".equals(content.substring(content.indexOf(';') + 1, sep).trim().toLowerCase())) {
											URL url = new URL(base, content.substring(sep + 1));
											String protocol = url.getProtocol();
											if ("http".equals(protocol) || "ftp".equals(protocol) || "https".equals(protocol)) {
												ArchiveReader reader = newResource(url.toString());
												if (!reader.isDone()) {
													reader.process();
													reader.finish();
													String key = reader.getKey();
													if (!seenUrls.contains(key)) {
														seenUrls.add(key);
														links.add(reader);
													}
												}
											}
										}
									}
								}
							} else if (8 == tagId) {
								addResource(tag, "href", 0);
								addResource(tag, "src", 1);
							}
						}
					break;
					case 5:
						// Script nodes with position 22 are scanned for script assignments; any
						// other Script node is scanned as CSS.
						if (((Script) node).position == 22) {
							collectScriptLinks(node.toString());
						} else {
							collectCssUrls(node.toString());
						}
					break;
				}
			} catch (Exception ex) { }
		}
	}

	/**
	 * Resolves one attribute against base and files its reader by kind: 0 links, 1 includes, 2
	 * imports, 3 linksAndIncludes. For kind 0 the tag is also marked ignored when the reader
	 * exists, even if the URL was already listed; highlightText and highlightTags style those
	 * tags. Blank or missing attributes and URLs that throw are skipped.
	 */
	private final void addResource(Tag tag, String attribute, int kind) {
		String value;
		String trimmed;
		if ((value = tag.getAttributeValue(attribute)) != null &&
			(trimmed = value.trim()).length() > 0) {
			try {
				URL url = new URL(base, trimmed);
				String protocol = url.getProtocol();
				if ("http".equals(protocol) || "ftp".equals(protocol) || "https".equals(protocol)) {
					ArchiveReader reader = newResource(url.toString());
					if (!reader.isDone()) {
						reader.process();
						reader.finish();
						String key = reader.getKey();
						if (!seenUrls.contains(key)) {
							seenUrls.add(key);
							switch (kind) {
								case 0:
									links.add(reader);
									tag.setIgnored(reader.exists());
								break;
								case 1:
									includes.add(reader);
								break;
								case 2:
									imports.add(reader);
								break;
								case 3:
									linksAndIncludes.add(reader);
								break;
							}
						} else if (kind == 0) {
							tag.setIgnored(reader.exists());
						}
					} else {
						// A reader that is already done has the attribute removed from the tag,
						// and when the matching log flag is on, a line of prefix, URL spec and
						// display name is written to the page source.
						tag.removeAttribute(attribute);
						if ((sourceKind == 1 && settings.isLogBrowser) ||
							(sourceKind == 2 && settings.isLogPrefetch)) {
							StringBuffer buffer = new StringBuffer(250)
							.append(pagePrefix);
							buffer.append(reader.getUrl().getSpec());
							buffer.append(" > ")
							.append(reader.getDisplayName());
							pageSource.writeLine(buffer);
						}
					}
				}
			} catch (Exception ex) { }
		}
	}

	/**
	 * Unescapes entities and replaces each char at or below space with %20, so "a b" becomes
	 * "a%20b". It then builds and executes an ArchiveReader with the connection's directories,
	 * compiledDns, compiledIp, ruleMode and compiledRules, so connection must already be set,
	 * normally by load.
	 */
	public final ArchiveReader newResource(String name) {
		name = unescaper.unescape(name);
		int length = name.length();
		StringBuffer buffer = new StringBuffer(length + 10);
		for (int i = 0; i < length; ++i) {
			char ch;
			if ((ch = name.charAt(i)) <= ' ') {
				buffer.append("%20");
			} else {
				buffer.append(ch);
			}
		}
		ArchiveReader reader;
		(reader = new ArchiveReader(new Url(buffer.toString()), connection.directories,
			connection.compiledDns, connection.compiledIp, connection.ruleMode,
			connection.compiledRules)).execute();
		return reader;
	}

	/**
	 * All four getters return null until collectResources has run.
	 */
	public final List getLinks() {
		return links;
	}

	public final List getLinksAndIncludes() {
		return linksAndIncludes;
	}

	public final List getIncludes() {
		return includes;
	}

	public final List getImports() {
		return imports;
	}

	/**
	 * Looks for a Tag with id 25 among the first 200 nodes and takes the title from the node after
	 * it; the result is cached until load clears it.
	 */
	public final String getTitle() {
		if (title == null) {
			title = "";
			int end = nodes.length;
			if (end > 200) {
				end = 200;
			}
			for (int i = 0; i < end; ++i) {
				HtmlNode node;
				if ((node = nodes[i]).isSelected(1) && ((Tag) node).hasId(25)) {
					if (i + 1 < nodes.length) {
						setTitleFrom(i + 1);
					}
					break;
				}
			}
		}
		return title;
	}

	public final void setTitleFrom(int index) {
		HtmlNode node = nodes[index];
		// Only a node selected by kind 3 gives a title; any other node leaves it empty.
		title = node.isSelected(3) ? node.toString() : "";
	}

	/**
	 * Unescapes entities, drops soft hyphens and collapses each run of whitespace or non-breaking
	 * spaces into one space between visible chars, so leading and trailing runs vanish. State 0
	 * means no visible char yet, 1 means after one, and 2 means a space is pending. Example: "  a
	 * b  " gives "a b".
	 */
	public final String collapseWhitespace(String text) {
		text = unescaper.unescape(text);
		int length = text.length();
		int state = 0;
		char ch;
		StringBuffer buffer = new StringBuffer(length);
		for (int i = 0; i < length; ++i) {
			if ((ch = text.charAt(i)) != '\u00AD') {
				// skip soft hyphens
				if (ch > ' ' && ch != '\u00A0') {
					if (state == 2) {
						buffer.append(' ');
					}
					buffer.append(ch);
					state = 1;
				} else if (state > 0) {
					state = 2;
				}
			}
		}
		return buffer.toString();
	}

	/**
	 * Also stores the markup in output, so later reads of output see it.
	 */
	public final String getRawHtml() {
		String html = super.getRawHtml();
		output.setTextData(html);
		return html;
	}

	/**
	 * Rewrites the page into output and wraps text outside any tag-24 region in the connection's
	 * span prefix and a closing span when containsHash is true. The first node after the first
	 * id-25 tag is taken as the title and copied unchanged. Cases end with continue to skip the
	 * generic appendTo at the bottom; the title case and other node counts use break and reach it.
	 */
	public final void highlight(int index) {
		applyStyleAt(index);
		int inBody = 0;
		StringBuffer buffer = new StringBuffer(textLength + textLength / 2);
		int titleState = 0;
		for (int i = 0, n = nodes.length; i < n; ++i) {
			HtmlNode node = nodes[i];
			switch (node.getCount()) {
				case 1:
					Tag tag = (Tag) node;
					if (titleState == 0 && tag.hasId(25)) {
						titleState = 1;
						if (i + 1 < n) {
							setTitleFrom(i + 1);
						}
					} else if (tag.hasId(24)) {
						inBody = 1;
					}
					tag.appendTo(buffer);
				continue;
				case 2:
					if (((CloseTag) node).hasId(24)) {
						inBody = 0;
					}
					node.appendTo(buffer);
				continue;
				case 3:
					if (titleState == 1) {
						titleState = 2;
						break;
					}
					String text = node.toString();
					if (inBody == 0 && containsHash(text)) {
						buffer.append(connection.spanPrefix)
						.append(text)
						.append("</span>");
						continue;
					}
					buffer.append(text);
				continue;
			}
			node.appendTo(buffer);
		}
		output.setTextData(buffer.toString());
	}

	/**
	 * Returns true as soon as any kind-3 node has non-blank text whose hash is missing from
	 * tagHashes.
	 */
	public final boolean hasMatchingTag() {
		for (int i = 0, n = nodes.length; i < n; ++i) {
			HtmlNode node = nodes[i];
			if (node.isSelected(3) && ((containsHash(node.toString())))) return true;
		}
		return false;
	}

	/**
	 * Takes the style for index from connection.effectiveValues and appends it to the first id-13
	 * tag within the first 10 nodes; nothing happens if the style is null or there is no such tag.
	 */
	private void applyStyleAt(int index) {
		String style;
		if ((style = connection.effectiveValues[index]) == null) {
			return;
		}
		int end = nodes.length;
		Tag tag;
		if (end > 10) {
			end = 10;
		}
		HtmlNode node;
		for (int i = 0; i < end; ++i) {
			if ((node = nodes[i]).isSelected(1) && (tag = (Tag) node).hasId(13)) {
				appendStyle(tag, style);
				return;
			}
		}
	}

	/**
	 * Adds a style attribute, or appends to an existing one with ';': "color:red" plus "x" becomes
	 * "color:red;x", and a null value is replaced.
	 */
	private static void appendStyle(Tag tag, String style) {
		NameValuePair attr;
		if ((attr = tag.findAttribute("style")) == null) {
			tag.addAttribute("style", style);
		} else {
			String existing = attr.value;
			attr.value = ((existing == null) ? style : new StringBuffer(100)
			.append(existing)
			.append(';')
			.append(style)
			.toString());
		}
	}

	/**
	 * Copies every node unchanged, except that tags marked ignored by addResource get
	 * connection.highlightStyle; the title is reset and taken after the first id-25 tag that is
	 * not ignored.
	 */
	public final void highlightText(int index) {
		applyStyleAt(index);
		StringBuffer buffer = new StringBuffer(textLength + textLength / 2);
		title = null;
		Tag tag;
		for (int i = 0, n = nodes.length; i < n; ++i) {
			HtmlNode node;
			if ((node = nodes[i]).isSelected(1)) {
				if ((tag = (Tag) node).isIgnored()) {
					appendStyle(tag, connection.highlightStyle);
				} else if (title == null && tag.hasId(25) && i + 1 < n) {
					setTitleFrom(i + 1);
				}
			}
			node.appendTo(buffer);
		}
		output.setTextData(buffer.toString());
	}

	/**
	 * Combines both views: ignored tags are styled as in highlightText, and unindexed text outside
	 * tag-24 regions is wrapped as in highlight. An ignored tag skips the title and region checks,
	 * so an ignored id-24 tag does not open a region.
	 */
	public final void highlightTags(int index) {
		applyStyleAt(index);
		int inBody = 0;
		int titleState = 0;
		StringBuffer buffer = new StringBuffer(textLength + textLength / 2);
		Tag tag;
		for (int i = 0, n = nodes.length; i < n; ++i) {
			HtmlNode node = nodes[i];
			switch (node.getCount()) {
				case 1:
					if ((tag = (Tag) node).isIgnored()) {
						appendStyle(tag, connection.highlightStyle);
					} else if (titleState == 0 && tag.hasId(25)) {
						titleState = 1;
						if (i + 1 < n) {
							setTitleFrom(i + 1);
						}
					} else if (tag.hasId(24)) {
						inBody = 1;
					}
					tag.appendTo(buffer);
				break;
				case 2:
					if (inBody != 0 && ((CloseTag) node).hasId(24)) {
						inBody = 0;
					}
					node.appendTo(buffer);
				break;
				case 3:
					String text = node.toString();
					if (titleState == 1) {
						titleState = 2;
						buffer.append(text);
					} else if (inBody == 0 && containsHash(text)) {
						buffer.append(connection.spanPrefix)
						.append(text)
						.append("</span>");
					} else {
						buffer.append(text);
					}
				break;
				default:
					node.appendTo(buffer);
			}
		}
		output.setTextData(buffer.toString());
	}

	/**
	 * Wraps each occurrence of the given words in a bold element styled with AppConfig's
	 * highlightStyle, only in text outside tag-24 regions, and leaves the title text alone. Words
	 * are matched against the lowercased text, so only words without uppercase letters can match.
	 * When styleIgnoredTags is true, ignored tags are styled too, and such a tag skips the region
	 * and title checks.
	 */
	public final void highlightWords(boolean styleIgnoredTags, String[] words, int index) {
		applyStyleAt(index);
		StringBuffer buffer = new StringBuffer(textLength + textLength / 2);
		String start = new StringBuffer(25)
		.append("<b style='")
		.append(AppConfig.INSTANCE.highlightStyle)
		.append("'>")
		.toString();
		int startLen = start.length();
		String end = "</b>";
		int endLen = "</b>".length();
		title = null;
		int titleState = 0;
		int inBody = 0;
		Tag tag;
		for (int i = 0, n = nodes.length; i < n; ++i) {
			HtmlNode node = nodes[i];
			switch (node.getCount()) {
				case 1:
					tag = (Tag) node;
					if (styleIgnoredTags && tag.isIgnored()) {
						appendStyle(tag, connection.highlightStyle);
					} else if (tag.hasId(24)) {
						inBody = 1;
					} else if (titleState == 0 && tag.hasId(25)) {
						titleState = 1;
						if (i + 1 < n) {
							setTitleFrom(i + 1);
						}
					}
					tag.appendTo(buffer);
				break;
				case 2:
					if (((CloseTag) node).hasId(24)) {
						inBody = 0;
					}
					node.appendTo(buffer);
				break;
				case 3:
					if (titleState == 1) {
						titleState = 2;
						node.appendTo(buffer);
						break;
					}
					String text = node.toString();
					if (inBody != 0) {
						buffer.append(text);
						break;
					}
					String lower = text.toLowerCase();
					int[] found;
					if ((found = findWord(words, lower, 0)) == null) {
						buffer.append(text);
						break;
					}
					// offset counts the chars already inserted, since found positions refer to the
					// unmarked text. Example: in "Foo bar" with the word bar, found is [4,7];
					// start goes in at 4, end at 7 plus the start length, and the next search
					// begins at 7.
					int offset = 0;
					StringBuffer marked = new StringBuffer(text);
					do {
						marked.insert(offset + found[0], start);
						offset += startLen;
						marked.insert(offset + found[1], end);
						offset += endLen;
					} while ((found = findWord(words, lower, found[1])) != null);
					buffer.append(marked);
				break;
				default:
					node.appendTo(buffer);
			}
		}
		output.setTextData(buffer.toString());
	}

	/**
	 * Returns the start and end of the earliest match of any word at or after from, or null. On a
	 * tie the word with the higher index wins, because the scan runs backwards and only a strictly
	 * smaller position replaces the match: with words ab and abc, text xabc gives [1,4].
	 */
	private static int[] findWord(String[] words, String text, int from) {
		int index = -1;
		int nearest = text.length();
		int i = words.length;
		while (i-- > 0) {
			int pos;
			if ((pos = text.indexOf(words[i], from)) >= 0 && pos < nearest) {
				nearest = pos;
				index = i;
			}
		}
		if (index != -1) {
			return new int[] { nearest, nearest + words[index].length() };
		}
		return null;
	}

	/**
	 * Writes a diagnostic report of sorted link sections followed by an indented tag tree that
	 * flags unbalanced close tags. rootTag tracks the innermost open tag, starting from a nameless
	 * pseudo-root whose parent is null. The link sections stay empty unless collectResources has
	 * run.
	 */
	public final void renderHtml() {
		if (nodes == null) {
			output.setTextData("empty HTML page");
			return;
		}
		StringBuffer buffer = new StringBuffer(textLength);
		Tag rootTag;
		if (links != null && !links.isEmpty()) {
			buffer.append("<h1>Links</h1><pre>");
			appendLinks(buffer, links);
			buffer.append("</pre>");
		}
		if (linksAndIncludes != null && !linksAndIncludes.isEmpty()) {
			buffer.append("<h1>Links and Includes</h1><pre>");
			appendLinks(buffer, linksAndIncludes);
			buffer.append("</pre>");
		}
		if ((includes != null && !includes.isEmpty()) || (imports != null && !imports.isEmpty())) {
			// Imports and includes share one section, with imports first.
			buffer.append("<h1>Includes</h1><pre>");
			if (imports != null && !imports.isEmpty()) {
				appendLinks(buffer, imports);
			}
			if (includes != null && !includes.isEmpty()) {
				appendLinks(buffer, includes);
			}
			buffer.append("</pre>");
		}
		buffer.append("<h1>Tags</h1><pre><p>");
		(rootTag = new Tag("")).setParent(null);
		for (int i = 0, n = nodes.length; i < n; ++i) {
			HtmlNode node = nodes[i];
			switch (node.getCount()) {
				case 1:
					Tag thisTag = (Tag) node;
					thisTag.setParent(rootTag);
					int tagId;
					if ((tagId = thisTag.tagId) != -1 && !thisTag.isSelfClosing()) {
						// For tags whose id is in HtmlTags.TAG_CODES, the tag counts as
						// self-closing unless a matching close tag comes before the next opening
						// tag with the same id. Example: for an opening p, text, another opening
						// p, text and a closing p, the first p counts as self-closing and the
						// second does not.
						int pos = HtmlTags.TAG_CODES.length;
						int code;
						while (pos-- > 0) {
							if ((code = HtmlTags.TAG_CODES[pos]) <= tagId) {
								if (code == tagId) {
									boolean implied = true;
									int j = i + 1;
									for (; j < n; ++j) {
										HtmlNode node2;
										if ((node2 = nodes[j]).isSelected(1)) {
											if (((Tag) node2).hasId(tagId)) {
												break;
											}
										} else if (node2.isSelected(2) &&
												((CloseTag) node2).hasId(tagId)) {
											implied = false;
											break;
										}
									}
									thisTag.setSelfClosing(implied);
								}
							}
						}
					}
					// Only tags left open become the new parent, so later nodes are indented under
					// them.
					if (!thisTag.isSelfClosing()) {
						rootTag = thisTag;
					}
					thisTag.appendDetails(buffer);
				break;
				case 2:
					CloseTag closeTag = (CloseTag) node;
					buffer.append(rootTag.getIndent());
					closeTag.appendDetails(buffer);
					// A close tag pops one level and is reported when its name differs, ignoring
					// case, from the open tag's; a close tag at the pseudo-root has nothing to
					// match and gets an error line.
					if (rootTag.getParent() != null) {
						String expected = ((NamedTag) rootTag).name;
						String found = closeTag.name;
						if (!found.equalsIgnoreCase(expected)) {
							buffer.append("<i class='error'>#ERROR expected: </i><b>")
								.append(escapeHtml(String.valueOf(expected)))
								.append("</b><i class='error'> found: </i><b>")
								.append(escapeHtml(found))
								.append("</b><i class='error'>  -----------------------------</i>\n\n");
						}
						rootTag = rootTag.getParent();
					} else {
						buffer.append("\n<i class='error'>#ERROR -----------------------------</i>\n");
					}
				break;
				case 3:
					String text;
					// Blank text is left out of the tree.
					if ((text = node.toString().trim()).length() > 0) {
						buffer.append(rootTag.getIndent())
							.append(' ')
							.append(text)
							.append('\n');
					}
				break;
				case 4:
					buffer.append(rootTag.getIndent())
						.append(' ');
					node.appendDetails(buffer);
				break;
				case 5:
					buffer.append(rootTag.getIndent())
						.append(' ');
					node.appendDetails(buffer);
				break;
				case 6:
					buffer.append(rootTag.getIndent())
						.append(' ');
					node.appendDetails(buffer);
				break;
			}
		}
		output.setTextData(buffer.append("</p></pre>")
			.toString());
	}

	/**
	 * Sorts a copy of the list by ArchiveReader's natural order and writes one anchor per reader,
	 * using the reader's escaped string as the href and the URL rendered by a WordHighlighter as
	 * the text.
	 */
	private void appendLinks(StringBuffer buffer, List list) {
		ArchiveReader[] linkArray = new ArchiveReader[list.size()];
		list.toArray(linkArray);
		Arrays.sort(linkArray);
		HtmlWriter writer = new WordHighlighter(connection.compiledIp);
		for (int i = 0, n = linkArray.length; i < n; ++i) {
			buffer.append("<a href='")
				.append(escapeHtml(String.valueOf(linkArray[i])))
				.append("'>")
				.append(writer.render(linkArray[i].getUrl()))
				.append("</a>\n");
		}
	}

	/**
	 * Escapes the five HTML-special chars; "a<b" becomes "a&lt;b".
	 */
	private static String escapeHtml(String text) {
		int length = text.length();
		StringBuffer out = new StringBuffer(length + 16);
		for (int i = 0; i < length; ++i) {
			char ch = text.charAt(i);
			switch (ch) {
				case '<': out.append("&lt;"); break;
				case '>': out.append("&gt;"); break;
				case '&': out.append("&amp;"); break;
				case '"': out.append("&quot;"); break;
				case '\'': out.append("&#39;"); break;
				default: out.append(ch);
			}
		}
		return out.toString();
	}

	/**
	 * Returns true at the first tag with id 13, 11, 5 or 25 among the first 50 nodes; an id-25 tag
	 * also sets the title from the next node.
	 */
	public final boolean hasStyleTag() {
		int end = nodes.length;
		if (end > 50) {
			end = 50;
		}
		Tag tag;
		HtmlNode node;
		for (int i = 0; i < end; ++i) {
			if ((node = nodes[i]).isSelected(1)) {
				int tagId;
				if (13 == (tagId = (tag = ((Tag) node)).tagId) || 11 == tagId || 5 == tagId) {
					return true;
				} else if (25 == tagId) {
					if (i + 1 < nodes.length) {
						setTitleFrom(i + 1);
					}
					return true;
				}
			}
		}
		return false;
	}

}
