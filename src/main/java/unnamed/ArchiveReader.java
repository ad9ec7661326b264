package unnamed;

import java.io.File;

/**
 * One cache entry of a surf set: ties a URL to its file in the cache folders and applies the surf
 * set's rules to it. Steps: execute() applies the rules, isDone() tells a URL the advertising rules
 * block, process() builds the path in the cache folders, finish() looks the file up in them.
 * <p>
 * Layout below each cache folder (UrlBuilder reads the first two levels back):
 * {@code <second-level label>/<leading labels>.<top-level label>[%<scheme code>[,<port>]]/<path>/<name>},
 * e.g. http://www.mm3tools.de/GalroVan/search/ is {@code mm3tools/www.de/GalroVan/search/index.MM3.html}
 * and https://shop.example.com:8443/a/b.php?x=1 is {@code example/shop.com%3,8443/a/b.php%3fx=1}.
 * The '%' suffix stands when the scheme is not http (codes as in Url), the port is not the default
 * or the host has no top-level label (addresses). A directory URL without query is stored as
 * "index.MM3.html", a query follows the name as "%3f" + query, a POST body as "%3f_" + body. Characters that file
 * names can't hold become "%xx" (charMap); a file name that clashes with a folder of the same
 * name is "- " + name.
 */
public final class ArchiveReader implements Comparable {

	/** Text a redirect may add to the URL without leading to another cache entry. */
	public static final String[] IGNORED_SUFFIXES = { "index.html", "index.htm", "index.php",
		"default.htm", "default.html", "default.asp", "default.aspx", "/index.html", "/index.htm",
		"/index.php", "/default.htm", "/default.html", "/default.asp", "/default.aspx" };

	/** Names of language subfolders that older entries may have under their path. */
	public static final String[] languages = { "de", "en", "fr", "es", "it", "nl", "pt", "ru",
		"ja", "zh" };

	/** Form of each character below 256 in a cache file name. */
	public static final String[] charMap = new String[256];

	static {
		for (int c = 0; c < 256; c++) {
			charMap[c] = (c < 32 || c == 127 || "\"*/:<>?\\|".indexOf(c) != -1)
				? new StringBuffer(3).append('%').append(Character.forDigit(c >> 4, 16))
				.append(Character.forDigit(c & 15, 16)).toString()
				: String.valueOf((char) c);
		}
	}

	/** The advertising rule that blocks the URL, or null. */
	public SimpleRule rule;

	private final Url url;
	private final File[] directories;
	private final SimpleRule[] blockRules;
	private final ParamRule[] sessionRules;
	private final int ruleMode;
	private final FilterRule[][] archiveRules;

	/** 0 new, 1 executed, 2 processed, 3 finished, 4 committed */
	private int step = 0;
	private Url target;
	private String key;
	private String path;
	private String fileName;
	private String query;
	private String body;
	private boolean changed;
	private boolean cacheable;
	private String relativePath;
	private String filePath;
	private File file;
	private boolean found;

	/**
	 * @param url the address
	 * @param directories cache folders, the first one takes new files
	 * @param blockRules advertising rules
	 * @param sessionRules session rules, which remove session tokens from the address
	 * @param ruleMode 0 nothing is archived, 1 everything, 2 as the archival rules say
	 * @param archiveRules archival rules: [0] priority 2 (not archived), [1] the others (archived)
	 */
	public ArchiveReader(Url url, File[] directories, SimpleRule[] blockRules, ParamRule[] sessionRules,
		int ruleMode, FilterRule[][] archiveRules) {
		this.url = url;
		this.directories = directories;
		this.blockRules = blockRules;
		this.sessionRules = sessionRules;
		this.ruleMode = ruleMode;
		this.archiveRules = archiveRules;
	}

	/** Applies the session rules, then the advertising and the archival rules. */
	public final void execute() {
		if (step > 0) return;
		step = 1;
		String host = url.getHostname(), path = url.getPath(), file = url.getFile();
		String query = url.getQuery(), body = url.getBodyText(), s;
		if (sessionRules != null) {
			for (int i = sessionRules.length; i-- > 0;) {
				ParamRule r = sessionRules[i];
				try {
					if (!r.matchesClass(url) || !r.matchesPath(path) || !r.matchesName(file)) continue;
					switch (r.getType()) {
					case 0:
						if (query != null) query = r.stripMatchingParams(query);
						break;
					case 1:
						if (body != null) body = r.stripMatchingParams(body);
						break;
					case 2:
						if (query != null) query = r.stripMatchingParams(query);
						if (body != null) body = r.stripMatchingParams(body);
						break;
					case 4:
						path = r.replacePathSegment(path);
						break;
					case 5:
						path = r.isVersionLike(path);
						break;
					case 6:
						if (file != null) file = r.stripParams(file);
						break;
					case 7:
						if (host != null && (s = r.replaceTokens(host)) != null) host = s;
						break;
					}
				}
				catch (RuntimeException ex) {
					// a rule that doesn't fit the address leaves it as it is
				}
			}
		}
		changed = !equal(host, url.getHostname()) || !path.equals(url.getPath()) || !equal(file, url.getFile())
			|| !equal(query, url.getQuery()) || !equal(body, url.getBodyText());
		if (host != null) {
			StringBuffer sb = new StringBuffer(100).append(url.getScheme()).append("://").append(host);
			if (url.getPort() != url.defaultPort) sb.append(':').append(url.getPort());
			sb.append(path);
			if (file != null) sb.append(file);
			if (query != null) sb.append('?').append(query);
			target = new Url(sb.toString());
		}
		else target = url;
		this.query = query;
		this.body = body;
		key = body == null ? target.getSpec() : new StringBuffer(target.getSpec()).append('\n').append(body).toString();

		StringBuffer sb = new StringBuffer(path.length() + 10).append('/');
		int begin = 1, end;
		while ((end = path.indexOf('/', begin)) != -1) {
			sb.append(encodeSegment(path.substring(begin, end))).append('/');
			begin = end + 1;
		}
		this.path = sb.toString();
		fileName = file == null ? null : encodeSegment(file);

		if (blockRules != null) {
			for (int i = blockRules.length; i-- > 0;) {
				if (blockRules[i].matchesClass(url) && blockRules[i].matchesPath(this.path)
					&& blockRules[i].matchesName(fileName)) {
					rule = blockRules[i];
					break;
				}
			}
		}
		switch (ruleMode) {
		case 0:
			cacheable = false;
			break;
		case 1:
			cacheable = true;
			break;
		default:
			cacheable = archiveRules == null
				|| (!matchesAny(archiveRules[0]) && (archiveRules[1] == null || matchesAny(archiveRules[1])));
		}
	}

	/** True when an advertising rule blocks the URL. */
	public final boolean isDone() {
		execute();
		return rule != null;
	}

	/** Builds the path of the entry below a cache folder. */
	public final void process() {
		execute();
		if (step > 1) return;
		step = 2;
		String sld;
		if ((sld = target.getHost()) == null) return;
		String parent = target.getParentDomain(), tld = target.getDomain();
		int code = target.getSchemeCode(), port = target.getPort();
		StringBuffer sb = new StringBuffer(200).append(normalizeName(sld)).append('/');
		if (parent != null) sb.append(normalizeName(parent)).append('.');
		if (tld != null) sb.append(normalizeName(tld));
		if (code != 0 || port != target.defaultPort || tld == null) {
			sb.append('%').append(code);
			if (port != target.defaultPort) sb.append(',').append(port);
		}
		sb.append(path);
		StringBuffer name = new StringBuffer(100);
		if (fileName != null) name.append(fileName);
		if (query != null) name.append("%3f").append(normalizeName(query));
		if (body != null) name.append("%3f_").append(normalizeName(body));
		if (name.length() > 200) {
			int hash = name.toString().hashCode();
			name.setLength(180);
			name.append('_').append(Integer.toHexString(hash));
		}
		filePath = sb.append(name).toString();
		relativePath = name.length() == 0 ? sb.append("index.MM3.html").toString() : filePath;
	}

	/**
	 * Looks the entry up in the cache folders, again at each call; not found, its file is its place
	 * in the first one.
	 */
	public final void finish() {
		process();
		if (step > 3) return;
		step = 3;
		found = false;
		file = null;
		if (relativePath == null || directories == null) return;
		for (int i = 0; i < directories.length; i++) {
			File f;
			if (directories[i] != null && (f = locate(directories[i])).isFile()) {
				file = f;
				found = true;
				return;
			}
		}
		if (directories.length > 0 && directories[0] != null) file = locate(directories[0]);
	}

	/** The entry gets new content: from now on its file is its place in the first cache folder. */
	public final void commit() {
		finish();
		step = 4;
		found = false;
		if (relativePath != null && directories != null && directories.length > 0 && directories[0] != null) {
			file = locate(directories[0]);
		}
	}

	private File locate(File dir) {
		File f = new File(dir, relativePath);
		return f.isDirectory() ? new File(f.getParentFile(), "- ".concat(f.getName())) : f;
	}

	private boolean matchesAny(FilterRule[] rules) {
		if (rules != null) {
			for (int i = rules.length; i-- > 0;) {
				if (rules[i].matchesClass(url) && rules[i].matchesPath(path) && rules[i].matchesName(fileName)) {
					return true;
				}
			}
		}
		return false;
	}

	private static boolean equal(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	private static String encodeSegment(String s) {
		return ".".equals(s) ? "%2e" : "..".equals(s) ? "%2e%2e" : normalizeName(s);
	}

	/** The text as a cache file name: characters that file names can't hold become "%xx". */
	public static String normalizeName(String s) {
		int n = s.length();
		StringBuffer sb = new StringBuffer(n + 10);
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			if (c < 256) sb.append(charMap[c]);
			else sb.append(c);
		}
		return sb.toString();
	}

	/** The URL as given. */
	public final Url getUrl() {
		return url;
	}

	/** The URL after the session rules, with its POST body after a line break. */
	public final String getKey() {
		execute();
		return key;
	}

	/** The host name, for the per-host lock of CachePolicy. */
	public final String getHost() {
		return url.getHostname();
	}

	/** Directory of the URL in cache-name form, starting and ending with '/'. */
	public final String getPath() {
		execute();
		return path;
	}

	/** File name of the URL in cache-name form, null for a directory. */
	public final String getFileName() {
		execute();
		return fileName;
	}

	/** Extension of the file in lower case, or null. */
	public final String getType() {
		execute();
		return target.getExtension();
	}

	/** The POST body, else the query, after the session rules; null if there is none. */
	public final String getQuery() {
		execute();
		return body != null ? body : query;
	}

	/**
	 * Path below a cache folder with '/' ("mm3tools/www.de/dir/page.html"), a directory without
	 * its index file; null without a host.
	 */
	public final String getFilePath() {
		process();
		return filePath;
	}

	/** The file found in the cache folders, else the place for a new one; null without a place. */
	public final File getFile() {
		if (step < 3) finish();
		return file;
	}

	/** True when the cache folders hold the entry's file and no new content replaces it. */
	public final boolean exists() {
		if (step < 3) finish();
		return found;
	}

	/** True when the archival rules keep this URL in the cache. */
	public final boolean isCacheable() {
		execute();
		return cacheable;
	}

	/** True when the session rules changed the URL, which then stands for the address of its key. */
	public final boolean isRedirect() {
		execute();
		return changed;
	}

	/**
	 * True for the program's own site (www.mm3tools.de and its subdomains) and the hosts the local
	 * pages take their style sheets and images from (assets.example, vendor.example).
	 */
	public final boolean isEnabled() {
		return "mm3tools".equals(url.getHost()) && "de".equals(url.getDomain())
			|| "example".equals(url.getDomain()) && ("assets".equals(url.getHost()) || "vendor".equals(url.getHost()));
	}

	/** True when the URL names a text resource other than a page: style sheet, script, text, XML. */
	public final boolean isTextContent() {
		String type = getType();
		return "css".equals(type) || "js".equals(type) || "txt".equals(type) || "xml".equals(type);
	}

	/** True when the URL names a style sheet, whose url(...) references are followed. */
	public final boolean isDeferred() {
		return "css".equals(getType());
	}

	/** The URL with its %xx escapes decoded, for display. */
	public final String getDisplayName() {
		String s = url.getSpec();
		int n = s.length();
		StringBuffer sb = new StringBuffer(n);
		for (int i = 0; i < n; i++) {
			char c = s.charAt(i);
			int hi, lo;
			if (c == '%' && i + 2 < n && (hi = Character.digit(s.charAt(i + 1), 16)) != -1
				&& (lo = Character.digit(s.charAt(i + 2), 16)) != -1) {
				sb.append((char) ((hi << 4) + lo));
				i += 2;
			}
			else sb.append(c);
		}
		return sb.toString();
	}

	public final String toString() {
		return url.getSpec();
	}

	public final boolean equals(Object o) {
		return o instanceof ArchiveReader && getKey().equals(((ArchiveReader) o).getKey());
	}

	public final int hashCode() {
		return getKey().hashCode();
	}

	public final int compareTo(Object o) {
		return getKey().compareTo(((ArchiveReader) o).getKey());
	}
}
