/*
 * Builds the HTML pages for browsing cached content that is spread over several root directories.
 * renderSearchPage lists domain directories, or the subdirectories of one domain, narrowed by a
 * search term. renderPage lists the files and subdirectories of one directory, with sorting,
 * paging and view choices. Both methods build a fresh page into the shared out buffer, and both
 * compute letterIndex and countText before writing the header, because the header embeds them. The
 * remaining public methods only inspect the roots: existsInRoots, findFile, findSoleSubdir and
 * listTopDirs. Field state is replaced on every render call, and renderPage also writes the
 * request's sort, view, hit and subdir choices into the shared config.
 */
package unnamed;

import java.io.File;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.SortedSet;
import java.util.StringTokenizer;
import java.util.TreeMap;
import java.util.TreeSet;

public final class DirectoryListing2 {

	/**
	 * Shared singleton read by every render. renderPage stores the request's sort, view, link
	 * depth and subdir choices in it, so those choices carry over to later pages.
	 */
	private static final AppConfig config = AppConfig.INSTANCE;
	private static final SimpleDateFormat formatter = new SimpleDateFormat("dd MMM yy");
	/**
	 * Read once when the class loads. It is used for the home link of the search page and for the
	 * history links.
	 */
	private static final String host = config.getProxyAddress();

	/** Request being answered. */
	private RequestHandler handler;
	/** Root directory settings. */
	private Settings2 roots;
	/** Requested URL. */
	private Url url;
	/** Splits entry names into URL parts. */
	private UrlBuilder urlBuilder = new UrlBuilder();
	/** Base Url for Links. */
	private String baseUrl = null;
	/** Optional target for HTML frames. */
	private String target = null;
	/** '?target=...' query suffix. */
	private String targetQuery = null;
	/** "' target='..." attribute suffix. */
	private String targetAttr = null;
	/** '&amp;target=...' query suffix. */
	private String targetAmp = null;
	/** HTML links for browsing by first character. */
	private String letterIndex = null;
	/** Formatted entry count text. */
	private String countText;
	/** Reads details of listed entries. */
	private ResultFetcher fetcher = new ResultFetcher();
	/** Page content StringBuffer. */
	private StringBuffer out;

	/**
	 * sortEntries picks one of these by config.lsSort: 0 date, 1 size, 2 default, and any other
	 * value the reverse comparator. Three of them are built with this instance.
	 */
	Comparator defaultComparator = new HashComparator();
	private Comparator reverseComparator = new CountComparator(this);
	private Comparator sizeComparator = new NameLengthComparator(this);
	private Comparator dateComparator = new ModifiedComparator(this);

	/**
	 * The handler must be an ExtendedRequest, because its settings supply the root directories.
	 * The frame target is kept only in business mode. Outside business mode target and its
	 * suffixes stay null, so no page gets frame attributes.
	 */
	public DirectoryListing2(final RequestHandler requestHandler, final String frameTarget) {
		handler = requestHandler;
		roots = ((ExtendedRequest) handler).settings;
		url = handler.url;

		if (LicenseManager.businessMode) {
			baseUrl = new StringBuffer().append('/').append(config.lsComandDir).append("?html=index").toString();
			this.target = frameTarget;

			// Precomputes the escaped target in three forms. targetAttr closes an href and adds a
			// target attribute, targetQuery starts a query string, and targetAmp adds one more
			// query parameter.
			if (frameTarget != null) {
				final String frameName = escapeHtml(frameTarget);
				targetAttr = new StringBuffer().append("' target='").append(frameName).toString();
				targetQuery = new StringBuffer().append("?target=").append(frameName).toString();
				targetAmp = new StringBuffer().append("&amp;target=").append(frameName).toString();
			}
		} else {
			baseUrl = new StringBuffer().append("/").append(config.lsComandDir).toString();
		}
	}

	/**
	 * The domain argument selects one domain. ref is a search term used when no domain
	 * subdirectories exist. all holds the candidate names and is pruned in place by
	 * buildNameLetterIndex. pageType selects the body layout: 1 is the subdirectory table of one
	 * domain, 2 is grouped link tables, 3 is one row per domain, and 4 (the default) is plain host
	 * links.
	 */
	public final String renderSearchPage(String ref, String domain, Set all) {
		final NumberFormat nf = NumberFormat.getInstance();

		// Starts as the unfiltered total. It is replaced further down by message 1083, which
		// combines the shown count with this total.
		countText = nf.format(all.size());

		Set list = null;
		Map domains = null;
		int pageType = 4;
		final StringBuffer title = new StringBuffer().append(((BrowserSettings) config).domain);

		// A domain with subdirectories is listed directly. Otherwise the domain text is reused as
		// a search term, so "foo" without subdirectories behaves like a search for "foo".
		if (domain != null) {
			final Set subdirs = listSubdirs(domain);
			if (subdirs.isEmpty() == false) {
				list = subdirs;
				pageType = 1;
				title.append(": ").append(domain);
			} else {
				// Use domain as search pattern.
				ref = domain;
				domain = null;
			}
		}

		NameFilter filter = null;
		// The labelled block lets an unusable pattern leave early with filter still null, or with
		// only the extension filter set.
		parse:
		if (domain == null && ref != null) {
			final String term = ref.trim();
			// An empty term or a lone "*" means no filter at all.
			if (term.length() != 0 && "*".equals(term) == false) {
				int flags = 0;
				StringBuffer search = new StringBuffer(term);

				// A leading '*' is dropped and recorded as flag 4.
				if (search.charAt(0) == '*') {
					search.deleteCharAt(0);
					flags = 4;
				}

				// pos ends on the last character of the name part, just before the last dot. For
				// "abc*.de" the last dot is at 4, so pos is 3, the '*' there is removed, and the
				// result is "abc.de" with flag 2. For "abc*" with no dot, pos becomes 3 and the
				// trailing '*' goes the same way.
				int pos = search.lastIndexOf(".");
				if (pos == -1) {
					pos = search.length();
				}
				// A pattern that starts with the dot, such as "*.pdf" turning into ".pdf" after
				// the leading '*' goes, replaces all flags with 8.
				if (--pos == -1) {
					// Search for extension only.
					flags = 8;
				}
				// Name part ends with a wildcard.
				else if (search.charAt(pos) == '*') {
					search = search.deleteCharAt(pos);
					flags = flags | 2;
				}

				// A null result from normalizeHost leaves the search without a filter.
				String nameFilter = NameFilter.normalizeHost(search.toString());

				if (nameFilter != null) {
					String extFilter = null;
					boolean isVersionSearch = false;

					// --- Split off an extension.
					int dotChar = nameFilter.lastIndexOf('.');
					if (dotChar != -1) {
						// With the dot at the start, the remainder is an extension-only filter
						// with flag 8 and no name. A lone "." produces no filter.
						if (dotChar == 0) {
							// Search for extension only.
							if (nameFilter.length() != 1) {
								filter = new NameFilter(8, null, nameFilter.substring(1));
							}
							break parse;
						}

						// Check first character of the extension for a digit.
						extFilter = nameFilter.substring(dotChar + 1);
						// The first character of the extension decides the case. A digit marks a
						// version-like search and anything else an ordinary extension.
						final char extChar = extFilter.charAt(0);

						boolean isAlpha = false;
						if (extChar >= '0' && extChar <= '9') {
							isVersionSearch = true;
						} else {
							isAlpha = true;
						}

						// Ordinary extension: "report.pdf" becomes name "report" with extension
						// "pdf".
						if (isAlpha && isVersionSearch == false) {
							// Name extension removed.
							nameFilter = nameFilter.substring(0, dotChar);
						} else if (isVersionSearch && isAlpha == false) {
							// Digit extension: if isNumeric accepts the whole text, the text stays
							// as the name with no extension. Otherwise the extension is cut off
							// and dropped.
							if (NameFilter.isNumeric(nameFilter)) {
								// Digits belong to a version number, keep them in the name.
								extFilter = null;
							} else {
								isVersionSearch = false;
								nameFilter = nameFilter.substring(0, dotChar);
								extFilter = null;
							}
						} else {
							nameFilter = nameFilter.substring(0, dotChar);
							extFilter = null;
						}

						// Nothing left before the dot, so no filter is built.
						if (nameFilter.length() == 0) {
							break parse;
						}
					}

					// --- Search for name match on the last name part.
					if (isVersionSearch || (dotChar = nameFilter.lastIndexOf('.')) == -1
						|| (nameFilter = nameFilter.substring(dotChar + 1)).length() != 0) {
						// If no wildcard flag was set, the default is 1 when a plain extension
						// filter exists and 2 otherwise.
						if (flags == 0) {
							flags = isVersionSearch == false && extFilter != null ? 1 : 2;
						}

						filter = new NameFilter(flags, nameFilter, extFilter);
					}
				}
			}
		}

		// Must run before the header is written, because the page embeds letterIndex. It counts
		// first letters over every name and then removes names from all that the filter rejects.
		this.buildNameLetterIndex(filter, all);

		if (domain == null) {
			if (filter != null) {
				title.append(": ").append(filter);
				// An extension-only filter replaces all with the domain directories that hold a
				// matching subdirectory.
				if (filter.hasFlag(8)) {
					all = listFilteredDirs(filter);
				}
			}

			// By precedence, the check is (filter with a domain part) OR (few enough names). In
			// either case subdirectories are gathered per domain; otherwise plain name links are
			// shown.
			if (filter != null && filter.domain != null || all.size() <= config.lsDomainAllCount) {
				domains = listDirectories(filter);

				// Drop domains without matching subdirectories.
				final Iterator iterator = domains.entrySet().iterator();
				while (iterator.hasNext()) {
					if (((Set) ((Map.Entry) iterator.next()).getValue()).isEmpty()) {
						iterator.remove();
					}
				}

				// More domains than lsDomainAllCount fall back to plain name links. More than
				// lsDomainCompactCount get one compact row each, and the rest get full grouped
				// tables.
				if (domains.size() > config.lsDomainAllCount) {
					// Too many matches, list names instead of domains.
					all = domains.keySet();
					pageType = 4;
				} else {
					pageType = domains.size() > config.lsDomainCompactCount ? 3 : 2;
				}
			} else {
				pageType = 4;
			}
		}

		// The shown count comes from the first non-null collection in this order: subdirectory
		// list, domain map, then remaining names.
		countText = Messages.format(1083, new String[]{
			nf.format(list != null ? list.size() : domains != null
					  ? domains.size() : all.size()), countText});
		if (config.isLogBrowser) {
			handler.writeLine(title);
		}

		out = new StringBuffer(10000)
		.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n<html xmlns='http://www.w3.org/1999/xhtml'><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><title>")
		.append(Messages.get(1093))
		.append("</title><link href='http://assets.example/favicon.ico' rel='shortcut icon' /><link href='http://assets.example/lsr");

		// In a frame the stylesheet name gains an 's' (lsrs.css instead of lsr.css).
		if (target != null) {
			out.append('s');
		}
		out.append(".css' rel='stylesheet' title='default' type='text/css' />");

		// --- Render navigation header.
		out.append("</head><body><table cellpadding='0' cellspacing='0' width='100%'><tr id='n'><td>&nbsp;<a href='http://");
		// Without a domain or filter the icon links to the proxy host with message 55 as its text;
		// otherwise it links to the browser's start page.
		if (domain == null && filter == null) {
			out.append(host).append("'><img src='http://assets.example/20.png' alt='").append(Messages.get(55))
			.append("' title='").append(Messages.get(55)).append("' /></a>");
		} else {
			out.append(((BrowserSettings) config).domain).append("'><img src='http://assets.example/20.png' /></a>");
		}
		out.append("</td><td colspan='3'").append(target == null ? " align='right'>" : ">");
		if (LicenseManager.businessMode) {
			renderHistoryLinks(PageNames.navigationPage, "domainDescription");
		}
		out.append("</td></tr>");
		if (LicenseManager.businessMode) {
			// The search form gets the filter's description when only a filter is active.
			// Otherwise it gets the domain, which may be null.
			renderSearchForm((List) null, domain == null && filter != null ? (CharSequence) filter.describe() : (CharSequence) domain);
		}
		out.append("<form action='http://").append(((BrowserSettings) config).domain)
		.append("' method='get' accept-charset='UTF-8'><tr id='f'><td>&nbsp;&nbsp;<input type='image' title='")
		.append(Messages.get(1092))
		.append("' src='http://assets.example/18.png' /></td><td><input name='q' type='text' size='18'");

		// Pre-fills the query box with the domain's first letter plus '*', or with the filter
		// text, escaped for the single-quoted attribute.
		final String domainPattern = domain != null
								   ? new StringBuffer().append(String.valueOf(domain.charAt(0))).append('*').toString()
								   : filter != null ? filter.toString() : null;
		if (domainPattern != null) {
			out.append(" value='").append(escapeHtml(domainPattern)).append('\'');
		}
		out.append(" /></td><td width='100%' colspan='2'>&nbsp;&nbsp;");
		// Outside frames the letter index sits in the form row and the count in a row below. In a
		// frame the two swap places and the target is carried as a hidden field.
		if (target == null) {
			out.append(letterIndex);
		} else {
			out.append(countText).append("<input name='target' type='hidden' value='").append(escapeHtml(target)).append("' />");
		}
		out.append("</td></tr></form>");

		if (target == null) {
			out.append("<tr><td align='right' colspan='4'>").append(countText).append("&nbsp;</td></tr></table>");
		} else {
			out.append("<tr><td colspan='4'>").append(letterIndex).append("</td></tr></table>");
		}

		out.append("<div id='content'>");
		final int count;
		// Every branch returns the number of rows or links it wrote.
		switch (pageType) {
			case 1:
				count = renderLinkTable(domain, groupLinks(domain, list));
				break;

			case 2:
				count = renderGroups(domains);
				break;

			case 3:
				count = renderDomainTable(domains);
				break;

			default :
				count = renderHostLinks(all);
				break;
		}
		// Long lists repeat the letter index below the content.
		if (count > 50) {
			out.append("<br />").append(letterIndex);
		}
		out.append("</div>");

		// Pages shown in a frame get no footer.
		if (target == null) {
			HtmlPages.appendFooter(out, true, null);
		}
		return out.toString();
	}

	/**
	 * Applies the request options to config, then collects directories and files from all roots.
	 * Next it turns query into a wildcard filter, builds the letter index, which also drops
	 * entries that do not match, and then writes the head, toolbar and listing into out. The path
	 * argument is relative to each root directory.
	 */
	public final String renderPage(final String query, final String path, final RequestParams requestParams) {
		final String sortMode = requestParams.get("sort", null);
		// An absent or unknown sort value matches no index and leaves the stored sort unchanged.
		for (int i = AdvancedOptionsPage.sortValues.length; i-- > 0; ) {
			if (AdvancedOptionsPage.sortValues[i].equals(sortMode)) {
				config.lsSort = i;
				break;
			}
		}
		if (LicenseManager.businessMode) {
			final String viewMode = requestParams.get("view", null);
			for (int i = AdvancedOptionsPage.viewValues.length; i-- > 0; ) {
				if (AdvancedOptionsPage.viewValues[i].equals(viewMode)) {
					config.lsView = i;
					break;
				}
			}
			// Without a "hit" parameter the current link depth is passed back unchanged.
			config.setLinkDepth(requestParams.get("hit", config.linkDepth));
		}
		config.isLsSubDir = requestParams.get("subdir", config.isLsSubDir);

		// --- Collect entries to be rendered.
		final TreeMap directoryNames = new TreeMap();
		final Map entries = new HashMap();
		List topLevelNames = null;

		// Only one-level listings report which roots hold the directory. In subdir mode
		// topLevelNames stays null, and the archive form then falls back to all current roots.
		if (config.isLsSubDir) {
			collectSubdirs(directoryNames, entries, path);
		} else {
			topLevelNames = collectEntries(directoryNames, entries, path);
		}

		WildcardPattern filter = null;
		if (query != null) {
			String term = query.trim();
			if (term.length() != 0 && "*".equals(term) == false) {
				int flags = 0;

				// A leading '*' sets flag 4 and a trailing '*' sets flag 2, so "*doc*" becomes
				// "doc" with 6. A term with no wildcard defaults to 2. "**" is left empty and gets
				// no filter.
				if (term.startsWith("*")) {
					flags = 4;
					term = term.substring(1).trim();
				}

				if (term.endsWith("*")) {
					flags = flags | 2;
					term = term.substring(0, term.length() - 1).trim();
				}

				if (term.length() != 0) {
					if (flags == 0) {
						flags = 2;
					}
					// A null result from foldAccents means no filter.
					final String foldAccents = WildcardPattern.foldAccents(term);
					if (foldAccents != null) {
						filter = new WildcardPattern(flags, foldAccents);
					}
				}
			}
		}

		final StringBuffer title = new StringBuffer().append(config.lsComandDir);
		if (filter != null) {
			title.append(": ").append(filter);
		}
		if (config.isLogBrowser) {
			handler.writeLine(title);
		}
		// Runs before out is created because renderToolbar writes letterIndex. Removing through
		// the entry-set iterator also removes the entries from entries.
		buildLetterIndex(filter, entries.entrySet());

		out = new StringBuffer(10000)
		.append("<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n<html xmlns='http://www.w3.org/1999/xhtml'><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><title>")
		.append(config.lsComandDir).append(": ");

		url.appendWithPath(out);

		out.append("</title><link href='http://assets.example/favicon.ico' rel='shortcut icon' /><link href='http://assets.example/lsd");

		// In a frame the stylesheet name gains an 's' (lsds.css instead of lsd.css).
		if (target != null) {
			out.append('s');
		}

		out.append(".css' rel='stylesheet' title='default' type='text/css' />");

		// In a frame, a base element points relative links at the listed directory.
		if (target != null) {
			out.append("<base href='");
			final StringBuffer urlText = new StringBuffer(100);
			url.appendWithPath(urlText);
			out.append(escapeHtml(urlText.toString()));
			out.append("'>");
		}

		renderToolbar(filter, topLevelNames);
		out.append("<div id='content'>");
		// Opens the content div; renderListing closes it.
		renderListing(directoryNames, entries, filter, requestParams);

		if (target == null) {
			HtmlPages.appendFooter(out, true, null);
		}
		return out.toString();
	}

	/** Checks whether any root holds a cached file below the given path.
	    @param archiveFilePath  path relative to the root directories.
	    @return  true when a cached file was found. */
	public final boolean existsInRoots(final String archiveFilePath) {
		final File[] files = roots.directories;
		for (int i = files.length; i-- > 0; ) {
			if (matchesInDir(new File(files[i], archiveFilePath))) {
				return true;
			}
		}
		return false;
	}

	/** Searches a directory tree for a cached file, files first, then subdirectories.
	    @param path directory to search.
	    @return  true when a cached file was found. */
	private boolean matchesInDir(final File path) {
		// File.list returns null for a non-directory or on an I/O error, which counts as no match.
		final String[] names = path.list();
		if (names == null) {
			return false;
		}
		// Each level checks its own files before descending. Setting a file's slot to null leaves
		// only directory names for the recursive pass, so isDirectory is not called twice.
		for (int i = names.length; i-- > 0; ) {
			final String name = names[i];
			final File file = new File(path, name);
			if (file.isDirectory() == false) {
				// Files are done here, only directories stay for the second pass.
				names[i] = null;
				if (fetcher.readCache(file, name) != null) {
					return true;
				}
			}
		}
		for (int i = names.length; i-- > 0; ) {
			final String name = names[i];
			if (name != null && matchesInDir(new File(path, name + '/'))) {
				return true;
			}
		}
		return false;
	}

	/** Locates the first cached file below the given path in any root directory.
	    @param prefix  URL prefix of the path.
	    @param partialUri  path relative to the root directories.
	    @return  URL of the file found or null. */
	public final String findFile(final String prefix, final String partialUri) {
		final File[] directories = roots.directories;
		for (int i = directories.length; i-- > 0; ) {
			final String entryName = findFileIn(prefix, new File(directories[i], partialUri));
			if (entryName != null) {
				return entryName;
			}
		}
		return null;
	}

	/** Finds an existing resource or cached file below a directory.
	    @param prefix  URL of the directory.
	    @param directory  directory to search.
	    @return  URL of the resource or file found or null. */
	private String findFileIn(final String prefix, final File directory) {
		// The directory's own URL is tried first. It is returned if isArchiveFile reports that the
		// resource exists, before any files are read, and this check repeats at every level of the
		// recursion.
		if (isArchiveFile(prefix)) {
			return prefix;
		}
		final String[] names = directory.list();
		if (names == null) {
			return null;
		}
		for (int i = names.length; i-- > 0; ) {
			final String name = names[i];
			final File file = new File(directory, name);
			if (file.isDirectory() == false) {
				names[i] = null;
				final String cached = fetcher.readCache(file, name);
				if (cached != null) {
					// The result is the directory URL followed by whatever readCache returned for
					// the file.
					return new StringBuffer(50).append(prefix).append(cached).toString();
				}
			}
		}
		for (int i = names.length; i-- > 0; ) {
			final String name = names[i];
			if (name != null) {
				final String subdir = name + '/';
				// The prefix grows by "name/" so it stays aligned with the directory being
				// searched.
				final String found = findFileIn(new StringBuffer(50).append(prefix).append(subdir).toString(), new File(directory, subdir));
				if (found != null) {
					return found;
				}
			}
		}
		return null;
	}

	/** Collects directories and files of one directory level from all roots.
	    @param out  receives the directories.
	    @param entries  receives the files.
	    @param path  directory relative to the roots.
	    @return  the roots holding the directory. */
	private List collectEntries(final Map out, final Map entries, final String path) {
		final Set result = new HashSet();
		final int arrayLength = roots.directories.length;
		final List values = new ArrayList(arrayLength);
		for (int i = 0; i < arrayLength; i++) {
			final File root = roots.directories[i];
			final File parent = new File(root, path);
			if (parent.exists() == false || parent.isDirectory() == false) {
				continue;
			}
			values.add(root);
			final String[] names = parent.list();
			int j = names.length;
			while (j-- > 0) {
				final String current = names[j];
				// result holds raw names across all roots, which is how earlier roots shadow later
				// ones.
				if (result.contains(current)) {
					continue;
				}
				result.add(current);
				final File directory = new File(parent, current);
				if (directory.isDirectory()) {
					out.put(current, new FileEntry2(directory, urlDecode(current)));
					continue;
				}
				// The id comes from fetchDocument. A repeated id keeps the first entry, and any
				// exception drops the file without a trace.
				try {
					final NamedFileEntry entry = new NamedFileEntry(directory, urlDecode(current));
					final String id = fetcher.fetchDocument(entry, roots.compiledIp);
					if (entries.containsKey(id)) {
						continue;
					}
					entries.put(id, entry);
				} catch (final Exception ignore) {
				}
			}
		}
		return values;
	}

	/** Collects all entries in a directory and its subdirectories from all roots.
	    @param out  receives the first level directories.
	    @param entries  receives the files.
	    @param path  directory relative to the roots.
	*/
	private void collectSubdirs(final Map out, final Map entries, final String path) {
		final HashSet result = new HashSet();
		final int arrayLength = roots.directories.length;
		for (int i = 0; i < arrayLength; i++) {
			final File root = roots.directories[i];
			final File parent = new File(root, path);
			if (parent.exists() == false || parent.isDirectory() == false) {
				continue;
			}
			collectTree(result, out, entries, parent, "");
		}
	}

	/** Recursively collects entries.
	    @param result  for tracking any duplicate pathnames.
	    @param out  receives the directories, null below the first level.
	    @param entries  receives the files.
	    @param directory  directory to read.
	    @param path  relative path of the directory.
	*/
	private void collectTree(final Set result, final Map out, final Map entries, final File directory, final String path) {
		final String[] names = directory.list();
		int j = names.length;
		while (j-- > 0) {
			final String current = names[j];
			final String entryName = path + current;
			if (result.contains(entryName)) {
				continue;
			}
			result.add(entryName);
			final File file = new File(directory, current);
			if (file.isDirectory()) {
				if (out != null) {
					out.put(current, new FileEntry2(file, urlDecode(current)));
				}
				// Recursion passes null for out and extends the relative path, for example "docs/"
				// to "docs/img/".
				collectTree(result, null, entries, file, entryName + "/");
				continue;
			}
			try {
				final NamedFileEntry entry = new NamedFileEntry(file, path, urlDecode(current));
				final String id = path + fetcher.fetchDocument(entry, roots.compiledIp);
				if (entries.containsKey(id)) {
					continue;
				}
				entries.put(id, entry);
			} catch (final Exception ignore) {
			}
		}
	}

	/** Creates an alphabetical navigation index and removes entries not matching the filter.
	    @param filter  filter for the entries or null.
	    @param letters  map entries holding the file entries.
	*/
	private void buildLetterIndex(final WildcardPattern filter, final Set letters) {
		final IntHashTable domainIndex = new IntHashTable();
		final Iterator keys = letters.iterator();
		while (keys.hasNext()) {
			final String name = ((NamedFileEntry) ((Map.Entry) keys.next()).getValue()).lowerText;

			final char firstChar = name.charAt(0);
			final IntEntry fileFilterIndexEntry = domainIndex.getEntry(firstChar);
			if (fileFilterIndexEntry == null) {
				domainIndex.touch(firstChar);
			} else {
				fileFilterIndexEntry.value++;
			}

			if (filter != null) {
				boolean matchesFile;
				// Matching uses the entry's lowerText. Flags 1 and 2 are prefix matches, 4 is a
				// suffix match and 6 is a substring match; any other value keeps the entry. With
				// pattern "rep" and flag 2, "report.pdf" stays. The filter must also be a BitFlags
				// for this cast.
				switch (((BitFlags) filter).flags) {
					case 1:
					case 2:
						matchesFile = name.startsWith(filter.pattern);
						break;

					case 4:
						matchesFile = name.endsWith(filter.pattern);
						break;

					case 6:
						if (name.indexOf(filter.pattern) == -1) {
							matchesFile = false;
							break;
						}
						// fall through
					default:
						matchesFile = true;
						break;
				}

				if (matchesFile == false) {
					keys.remove();
				}
			}
		}
		// Letter selected by the filter is shown without link.
		final char commandFilter;
		// A one-character pattern without a leading wildcard bolds that letter and leaves it
		// unlinked. For example, "b*" gives pattern "b" with flag 2, so 'b' is shown bold.
		if (filter != null) {
			commandFilter = filter.pattern != null
							&& filter.pattern.length() == 1 && filter.hasFlag(4) == false
							? filter.pattern.charAt(0) : '\0';
		} else {
			commandFilter = '\0';
		}
		final StringBuffer buffer = new StringBuffer(2000);

		// Letters are ordered by character code.
		final int[] chars = domainIndex.keys();
		Arrays.sort(chars);

		for (int i = 0; i < chars.length; i++) {
			final char firstChar = (char) chars[i];
			final int count = domainIndex.getValue(firstChar);

			if (firstChar == commandFilter) {
				buffer.append("<b title='").append(count).append("'>").append(firstChar).append("</b> ");
			} else {
				// The letter itself becomes the bare query string of the link.
				buffer.append("<a href='").append(config.lsComandDir).append('?').append(firstChar);
				if (targetAmp != null) {
					buffer.append(targetAmp);
				}
				buffer.append("' title='").append(count).append("'>").append(firstChar).append("</a> ");
			}
		}

		letterIndex = buffer.toString();
	}

	/** Renders directories, one page of documents, other files and the page links. */
	private void renderListing(final Map directories, final Map entries, final WildcardPattern filter, final RequestParams requestParams) {
		int start = requestParams.get("start", 0);
		int end = -1;
		int total = -1;
		NamedFileEntry[] page = null;
		if (config.lsView != 3) {
			final List documents = new ArrayList(config.linkDepth);
			final Iterator iterator = entries.entrySet().iterator();
			while (iterator.hasNext()) {
				final NamedFileEntry value = (NamedFileEntry) ((Map.Entry) iterator.next()).getValue();
				// Removing documents here leaves only the other entries in the map.
				if (value.index != 0 && value.index != 2) {
					continue;
				}
				iterator.remove();
				documents.add(value);
			}
			if (documents.isEmpty() == false) {
				final NamedFileEntry[] sorted = sortEntries(documents);
				total = sorted.length;
				// Align the start to a page and keep it inside the list.
				if ((start = start / config.linkDepth * config.linkDepth) >= total) {
					final int lastStart = total - config.linkDepth;
					start = lastStart < 0 ? 0 : lastStart / config.linkDepth * config.linkDepth;
				}
				// The last page may be shorter. With 60 documents and a start of 50, end is
				// clipped from 75 to 60.
				if ((end = start + config.linkDepth) > total) {
					end = total;
				}
				page = new NamedFileEntry[end - start];
				System.arraycopy(sorted, start, page, 0, page.length);
				// Only the shown page is refreshed.
				fetcher.refreshBatch(page, config.lsView);
			}
		} else {
			// View 3 forces the first page, so directories are shown.
			start = 0;
		}
		final ListingWriter writer = new ListingWriter(out, config.currentRoot.compiledIp);
		// Directories appear only on the first page.
		if (start == 0 && directories.isEmpty() == false) {
			writer.writeDirectories(directories);
		}
		if (page != null) {
			switch (config.lsView) {
				case 1:
					writer.writeDetails(page);
					break;

				case 2:
					writer.writeThumbnails(page);
					break;

				default :
					writer.writeList(page);
					break;
			}
		}
		// Other files follow only on the last page. When there are no documents, end and total are
		// both -1 and still equal, so the other files appear then too.
		if (end == total && entries.isEmpty() == false) {
			writer.writeOthers(sortEntries(entries.values()));
		}
		// The pager appears only in business mode and only with more than one page. Every link
		// repeats the filter and the frame target.
		if (LicenseManager.businessMode && total > config.linkDepth) {
			out.append("<center>");
			// On the first page the previous marker is plain text.
			if (start - config.linkDepth < 0) {
				out.append("&lt; ");
			} else {
				out.append("<a href='").append(config.lsComandDir).append("?start=").append(start - config.linkDepth).append(filter != null ? "&amp;q=" + escapeHtml(filter.toString()) : "").append(targetAmp != null ? targetAmp : "").append("'>&lt; </a>");
			}
			int pageNumber = 1;
			// The current page number is plain text; the others link to their page offsets.
			for (int offset = 0; offset < total; offset += config.linkDepth) {
				if (offset == start) {
					out.append(pageNumber).append(' ');
				} else {
					out.append("<a href='").append(config.lsComandDir).append("?start=").append(offset);
					if (filter != null) {
						out.append("&amp;q=").append(escapeHtml(filter.toString()));
					}
					if (targetAmp != null) {
						out.append(targetAmp);
					}
					out.append("'>").append(pageNumber).append("</a> ");
				}
				pageNumber++;
			}
			// On the last page the next marker is plain text.
			if (start + config.linkDepth >= total) {
				out.append(" >");
			} else {
				out.append("<a href='").append(config.lsComandDir).append("?start=").append(start + config.linkDepth).append(filter != null ? "&amp;q=" + escapeHtml(filter.toString()) : "").append(targetAmp != null ? targetAmp : "").append("'> ></a>");
			}
			out.append("</center>\n");
		}
		// Closes the content div that renderPage opened.
		out.append("</div>");
	}

	/** Assigns the sort order of each entry by its type and sorts by the selected mode. */
	private NamedFileEntry[] sortEntries(final Collection collection) {
		int i = 0;
		final NamedFileEntry[] result = new NamedFileEntry[collection.size()];
		for (final Iterator iterator = collection.iterator(); iterator.hasNext(); ) {
			final NamedFileEntry entry = (NamedFileEntry) iterator.next();
			if (entry.index == 0) {
				entry.index2 = 0;
			} else if (entry.index == 2) {
				entry.index2 = 1;
			} else {
				switch (entry.count) {
					case 1:
						entry.index2 = 2;
						break;
					case 2:
						entry.index2 = 9;
						break;
					case 3:
						entry.index2 = 12;
						break;
					case 4:
						entry.index2 = 11;
						break;
					case 5:
						entry.index2 = 6;
						break;
					case 6:
						entry.index2 = 8;
						break;
					case 7:
						entry.index2 = 4;
						break;
					case 8:
						entry.index2 = 13;
						break;
					case 9:
						entry.index2 = 3;
						break;
					case 10:
						entry.index2 = 5;
						break;
					case 11:
						entry.index2 = 10;
						break;
					case 12:
						entry.index2 = 7;
						break;
					default:
						entry.index2 = 14;
						break;
				}
			}
			result[i++] = entry;
		}
		final Comparator comparator;
		// lsSort 0 sorts by date, 1 by size, 2 by the default comparator, and any other value by
		// the reverse comparator.
		switch (config.lsSort) {
			case 0:
				comparator = this.dateComparator;
				break;
			case 1:
				comparator = sizeComparator;
				break;
			case 2:
				comparator = defaultComparator;
				break;
			default:
				comparator = reverseComparator;
				break;
		}
		Arrays.sort(result, comparator);
		return result;
	}

	/** Renders the link tables of several domains.
	    @param domains  domain names mapped to their subdirectory names.
	    @return  number of rows rendered. */
	private int renderGroups(final Map domains) {
		out.append("<table cellpadding='0' cellspacing='0'>\n");
		// Row classes: 'g' and 'G' are shaded, 'w' is plain.
		int rowClass = 'g';
		int count = 0;
		for (final Iterator iterator = domains.entrySet().iterator(); iterator.hasNext(); ) {
			final Map.Entry entry = (Map.Entry) iterator.next();
			final String key = (String) entry.getKey();
			final Set value = (Set) entry.getValue();
			final String[][][] groups = groupLinks(key, value);
			// Collapsing needs more than ten names and the marker that groupLinks sets only when
			// it grouped by subdomain. groups[0][0] exists because renderSearchPage removes
			// domains with empty sets.
			final boolean collapsed = value.size() > 10 && groups[0][0][5] != null;
			if (collapsed == false) {
				rowClass = 'w' == rowClass ? 'g' : 'w';
			}
			for (int i = 0; i < groups.length; i++) {
				final String[][] rows = groups[i];
				if (collapsed) {
					rowClass = 'w' == rowClass ? 'G' : 'w';
				}
				count += rows.length;
				for (int j = 0; j < rows.length; j++) {
					final String[] row = rows[j];
					// The row layout comes from groupLinks: 0 href, 2 prefix text, 3 name part, 4
					// authority shown in bold.
					final String href = row[0];
					final String prefix = row[2];
					final String name = row[3];
					final String suffix = row[4];
					out.append("<tr");
					if (rowClass != 'w') {
						out.append(" class='").append((char) rowClass).append('\'');
					}
					// "ls" opens the listing of that URL. The icon links to the URL plus baseUrl.
					out.append("><th><a href='").append(href).append('/').append(config.lsComandDir);
					if (targetQuery != null) {
						out.append(targetQuery);
					}
					out.append("'>ls</a><a href='").append(href).append(baseUrl);
					if (targetAttr != null) {
						out.append(targetAttr);
					}
					out.append("'><img src='");
					// With isLsDirHtml the icon image is requested from that URL's listing with
					// "?dir"; otherwise a fixed image is used.
					if (config.isLsDirHtml) {
						out.append(href).append('/').append(config.lsComandDir).append("?dir");
					} else {
						out.append("http://assets.example/14.png");
					}
					out.append("' width='16' height='16' /></a></th><td class='sub'><a href='").append(href);
					if (targetAttr != null) {
						out.append(targetAttr);
					}
					out.append("'>").append(prefix);
					// Collapsed rows show the name part in the second cell before the domain.
					// Other rows keep it in the first cell.
					if (collapsed) {
						out.append("</a></td><td class='dt'><a href='").append(href);
						if (targetAttr != null) {
							out.append(targetAttr);
						}
						out.append("'>").append(name).append("<b>").append(key);
					} else {
						out.append(name).append("</a></td><td class='dt'><a href='").append(href);
						if (targetAttr != null) {
							out.append(targetAttr);
						}
						out.append("'>").append(key).append("<b>");
					}
					out.append(suffix).append("</b></a></td></tr>\n");
				}
			}
		}
		out.append("</table>");
		return count;
	}

	/** Splits the subdirectory names of a domain into sorted link groups.
	    @param domain  the domain of the names.
	    @param names  subdirectory names.
	    @return  groups of rows: href, name, prefix, name part, suffix, collapse marker. */
	private String[][][] groupLinks(final String domain, final Set names) {
		final TreeMap groups = new TreeMap();
		Iterator iterator;

		// Group by subdomain when there are many names with several dots.
		boolean collapseSubdomain = names.size() > 10;
		if (collapseSubdomain) {
			int multiDot = 0;
			for (iterator = names.iterator(); iterator.hasNext(); ) {
				final String name = (String) iterator.next();
				final int dot = name.indexOf('.');
				if (dot != -1 && name.indexOf('.', dot + 1) != -1) {
					multiDot++;
				}
			}
			collapseSubdomain = multiDot > 10;
		}

		for (iterator = names.iterator(); iterator.hasNext(); ) {
			final String fileName = (String) iterator.next();

			// build stores its parts in fields of the shared builder, so they are read
			// immediately, before the next build call.
			final String href = urlBuilder.build(domain, fileName);
			String valueName = urlBuilder.path;
			final String query = urlBuilder.authority;

			String keyName;
			final int size = valueName.length();
			if (size > 0) {
				// Searching from size - 2 ignores a trailing dot. "a.b.c" splits into "a.b." and
				// "c", while "a.b." splits into "a." and "b.".
				final int pos2 = valueName.lastIndexOf('.', size - 2);
				if (pos2 != -1) {
					keyName = valueName.substring(0, pos2 + 1);
					valueName = valueName.substring(pos2 + 1);
				} else {
					keyName = "";
				}
			} else {
				keyName = "";
				valueName = "";
			}

			final StringBuffer keyShort = new StringBuffer(20);
			final StringBuffer valueShort = new StringBuffer(20);

			// When collapsing, the group key is the last name part plus the host. Otherwise it is
			// just the host.
			if (collapseSubdomain) {
				keyShort.append(valueName).append(urlBuilder.host);
				valueShort.append(keyName).append(urlBuilder.portSuffix);
			} else {
				keyShort.append(urlBuilder.host);
				valueShort.append(valueName).append(keyName).append(urlBuilder.portSuffix);
			}
			if (urlBuilder.schemeCode != 0) {
				valueShort.append(urlBuilder.scheme);
				keyName = new StringBuffer(20).append(urlBuilder.scheme).append("://").append(keyName).toString();
			}

			Map fileList = (Map) groups.get(keyShort.toString());

			if (fileList == null) {
				fileList = new TreeMap();
				groups.put(keyShort.toString(), fileList);
			}

			// A second row with the same short value in a group replaces the first.
			fileList.put(valueShort.toString(), new String[]{href, fileName, keyName, valueName
				, query
				, collapseSubdomain ? "" : null});
		}

		final String[][][] tableRows = new String[groups.size()][][];

		int i = 0;
		iterator = groups.values().iterator();

		while (iterator.hasNext()) {
			final TreeMap fileList = (TreeMap) iterator.next();
			final String[][] fileNameSet = new String[fileList.size()][];
			final Iterator set = fileList.values().iterator();
			int j = 0;
			while (set.hasNext()) {
				fileNameSet[j++] = (String[]) set.next();
			}
			tableRows[i++] = fileNameSet;
		}

		return tableRows;
	}

	/** Renders the link table of one domain.
	    @param domain on which groups are based.
	    @param groups the link groups to render.
	    @return  number of rows rendered. */
	private int renderLinkTable(final String domain, final String[][][] groups) {
		out.append("<table cellpadding='0' cellspacing='0'>\n");
		int linkCount = 0;

		final boolean collapsed = groups.length > 10 && groups[0][0][5] != null;

		int rowClass = 'g';

		for (int i = 0; i < groups.length; i++) {
			final String[][] entries = groups[i];
			rowClass = 'w' == rowClass ? 'g' : 'w';
			final boolean dirIcons = config.isLsDirHtml;

			linkCount += entries.length;
			for (int j = 0; j < entries.length; j++) {
				final String[] properties = entries[j];

				final String href = properties[0];
				final String prefix = properties[2];
				final String name = properties[3];
				final String suffix = properties[4];

				out.append("<tr");
				if (rowClass == 'g') {
					out.append(" class='").append((char) rowClass).append('\'');
				}
				out.append("><th><a href='").append(href).append('/').append(config.lsComandDir);
				if (targetQuery != null) {
					out.append(targetQuery);
				}
				out.append("'>ls</a><a href='").append(href).append(baseUrl);
				if (targetAttr != null) {
					out.append(targetAttr);
				}
				out.append("'><img src='");
				if (dirIcons) {
					out.append(href).append('/').append(config.lsComandDir).append("?dir");
				} else {
					out.append("http://assets.example/14.png");
				}
				out.append("' width='16' height='16' /></a></th><td class='sub'><a href='").append(href);
				if (targetAttr != null) {
					out.append(targetAttr);
				}
				out.append("'>").append(prefix);
				if (collapsed) {
					out.append("</a></td><td class='dt'><a href='").append(href);
					if (targetAttr != null) {
						out.append(targetAttr);
					}
					out.append("'>").append(name).append("<b>").append(domain);
				} else {
					out.append(name).append("</a></td><td class='dt'><a href='").append(href);
					if (targetAttr != null) {
						out.append(targetAttr);
					}
					out.append("'>").append(domain).append("<b>");
				}
				out.append(suffix).append("</b></a></td></tr>\n");
			}
		}

		out.append("</table>");
		return linkCount;
	}

	/** Builds map with sorted subdir names for each domain directory of all roots.
	    @param filter  filter for domain and subdirectory names or null.
	    @return  Map of domain names to sorted sets of subdirectory names */
	private Map listDirectories(final NameFilter filter) {
		final Map db = new TreeMap();
		int i = roots.directories.length;
		while (i-- > 0) {
			final File dir = roots.directories[i];

			if (dir.isDirectory() == false) {
				continue;
			}

			final String[] names = dir.list();
			int j = names.length;
			while (j-- > 0) {
				final String subdir = names[j];
				File subDirPath;
				if (filter != null && filter.matchesValue(subdir) == false
					|| (subDirPath = new File(dir, subdir)).isDirectory() == false) {
					continue;
				}

				// --- Get or create new SortedSet.
				Set subDirs = (SortedSet) db.get(subdir);
				if (subDirs == null) {
					subDirs = new TreeSet();
					db.put(subdir, subDirs);
				}
				final String[] entries = subDirPath.list();
				int k = entries.length;
				while (k-- > 0) {
					final String entry = entries[k];

					// Already-known names skip the isDirectory call.
					if (filter != null && filter.matchesDomain(entry) == false || subDirs.contains(entry)
						|| (new File(subDirPath, entry)).isDirectory() == false) {
						continue;
					}
					subDirs.add(entry);
				}
			}
		}
		return db;
	}

	/** Lists the first level subdirectories of a directory in all roots.
	    @param baseDir  directory relative to the roots.
	    @return  subdirectory names */
	private Set listSubdirs(final String baseDir) {
		final Set db = new TreeSet(new CaseInsensitiveComparator());
		int i = roots.directories.length;
		while (i-- > 0) {
			final File dir = new File(roots.directories[i], baseDir);
			if (dir.isDirectory() == false) {
				continue;
			}

			final String[] names = dir.list();
			int j = names.length;
			while (j-- > 0) {
				final String subdir = names[j];
				if (db.contains(subdir) == false && (new File(dir, subdir)).isDirectory()) {
					db.add(subdir);
				}
			}
		}
		return db;
	}

	/** Returns the only subdirectory of a directory in all roots.
	    @param domain  directory relative to the roots.
	    @return  the subdirectory name, null when there is none or more than one. */
	public final String findSoleSubdir(final String domain) {
		String subdir = null;
		int i = roots.directories.length;
		while (i-- > 0) {
			final File dir = new File(roots.directories[i], domain);
			if (dir.isDirectory() == false) {
				continue;
			}

			final String[] names = dir.list();
			int j = names.length;
			while (j-- > 0) {
				final String subdir2 = names[j];

				if (new File(dir, subdir2).isDirectory()) {
					if (subdir == null) {
						subdir = subdir2;
					} else if (subdir.equals(subdir2) == false) {
						// More than one subdir.
						return null;
					}
				}
			}
		}
		return subdir;
	}

	/** Renders one row for each domain.
	    @param domains  domain names mapped to their subdirectory names.
	    @return  number of domains rendered. */
	private int renderDomainTable(final Map domains) {
		out.append("<table cellpadding='0' cellspacing='0'>\n");

		final Iterator iterator = domains.entrySet().iterator();
		while (iterator.hasNext()) {
			final Map.Entry entry = (Map.Entry) iterator.next();
			final String domain = (String) entry.getKey();
			final SortedSet items = (SortedSet) entry.getValue();

			out.append("<tr><th>");

			if (items.size() == 1) {
				final String href = urlBuilder.build(domain, (String) items.first());
				// The builder's fields are read right after build, for the same reason as in
				// groupLinks.
				final int enableSchemeCode = urlBuilder.schemeCode;
				final String scheme = urlBuilder.scheme;
				String path = urlBuilder.path;
				final String query = urlBuilder.authority;

				if (enableSchemeCode != 0) {
					path = new StringBuffer(20).append(scheme).append("://").append(path).toString();
				}

				out.append("<a href='").append(href).append('/').append(config.lsComandDir);
				if (targetQuery != null) {
					out.append(targetQuery);
				}
				out.append("'>").append("ls</a></th>");

				// An empty path leaves the middle cell without a link.
				if (path.length() == 0) {
					out.append("<td>");
				} else {
					out.append("<td class='sub'><a href='").append(href);
					if (targetAttr != null) {
						out.append(targetAttr);
					}
					out.append("'>").append(path).append("</a>");
				}

				out.append("</td><td class='dt'><a href='").append(href);
				if (targetAttr != null) {
					out.append(targetAttr);
				}
				out.append("'>").append(domain).append("<b>").append(query).append("</b></a></td>");
			} else {
				// Several subdirectories: link to the domain page.
				out.append("</th><td></td><td class='dt'><a href='http://").append(((BrowserSettings) config).domain)
				.append("?domain=").append(domain);
				if (targetAmp != null) {
					out.append(targetAmp);
				}
				out.append("'>").append(domain).append("</a></td>");
			}
			out.append("</tr>\n");
		}

		out.append("</table>");
		return domains.size();
	}

	/** Creates the first character index of domain names and removes names not matching the filter.
	    @param filter  filter for the names or null.
	    @param names  domain names.
	*/
	private void buildNameLetterIndex(final NameFilter filter, final Set names) {
		// Letters a-z at 0-25, digits at 26-35.
		final char[] letterStart = new char[36];
		final int[] letterCounts = new int[36];
		final Iterator keys = names.iterator();
		while (keys.hasNext()) {
			final String name = (String) keys.next();

			final char firstChar = name.charAt(0);
			if (firstChar >= 'a' && firstChar <= 'z') {
				letterStart[firstChar - 'a'] = firstChar;
				letterCounts[firstChar - 'a']++;
			} else if (firstChar >= '0' && firstChar <= '9') {
				letterStart[firstChar - '0' + 26] = firstChar;
				letterCounts[firstChar - '0' + 26]++;
			} else if (firstChar >= 'A' && firstChar <= 'Z') {
				letterStart[firstChar - 'A'] = (char) (firstChar + 32);
				letterCounts[firstChar - 'A']++;
			}
			if (filter != null && filter.matchesValue(name) == false) {
				keys.remove();
			}
		}
		final StringBuffer buffer = new StringBuffer(200);
		final char commandFilter;
		if (filter != null) {
			commandFilter = filter.pattern != null
							&& filter.pattern.length() == 1 && filter.hasFlag(4) == false
							? filter.pattern.charAt(0) : '\0';
		} else {
			commandFilter = '\0';
		}
		for (int i = 0; i <= 35; i++) {
			final char letter = letterStart[i];
			// Unused slots keep '\0', which is below '0', so they are skipped. For "Alpha",
			// "apple" and "9x", the index shows a (2) and then 9 (1).
			if (letter >= '0') {
				if (letter == commandFilter) {
					buffer.append("<b title='").append(letterCounts[i]).append("'>").append(letter).append("</b> ");
				} else {
					// The letter becomes the bare query string of the browser's start page.
					buffer.append("<a href='http://").append(((BrowserSettings) config).domain).append('?').append(letter);
					if (targetAmp != null) {
						buffer.append(targetAmp);
					}
					buffer.append("' title='").append(letterCounts[i]).append("'>").append(letter).append("</a> ");
				}
			}
		}
		letterIndex = buffer.toString();
	}

	/** Returns domain directories of all roots holding a subdirectory that matches the filter.
	    @param filter  filter for subdirectory names or null.
	    @return  domain names. */
	private Set listFilteredDirs(final NameFilter filter) {
		final TreeSet set = new TreeSet();
		int i = roots.directories.length;
		while (i-- > 0) {
			final File dir = roots.directories[i];

			if (dir.isDirectory() == false) {
				continue;
			}

			final String[] names = dir.list();
			for (int j = names.length; j-- > 0; ) {
				final String subdir = names[j];
				File subDirPath;
				// A name already found in another root is not scanned again.
				if (set.contains(subdir) || (subDirPath = new File(dir, subdir)).isDirectory() == false) {
					continue;
				}
				final String[] entries = subDirPath.list();
				for (int k = entries.length; k-- > 0; ) {
					final String entry = entries[k];
					if ((filter == null || filter.matchesDomain(entry))
						&& (new File(subDirPath, entry)).isDirectory()) {
						set.add(subdir);
						// One matching subdirectory is enough.
						break;
					}
				}
			}
		}
		return set;
	}

	/** Returns first level directories from all roots.
	    @return  directory names. */
	public final Set listTopDirs() {
		final Set set = new TreeSet(new CaseInsensitiveComparator());
		int i = roots.directories.length;
		while (i-- > 0) {
			final File dir = roots.directories[i];

			if (dir.isDirectory() == false) {
				continue;
			}

			final String[] names = dir.list();
			int j = names.length;
			while (j-- > 0) {
				final String subdir = names[j];
				// For root 0, scanned last, the contains check is skipped. TreeSet.add still
				// ignores names already present under the comparator.
				if ((i == 0 || set.contains(subdir) == false) && (new File(dir, subdir)).isDirectory()) {
					set.add(subdir);
				}
			}
		}
		return set;
	}

	/** Renders one link for each domain name.
	    @param links  domain names.
	    @return  number of links. */
	private int renderHostLinks(final Set links) {
		if (targetAmp == null) {
			for (final Iterator it = links.iterator(); it.hasNext(); ) {
				final String host2 = (String) it.next();
				out.append("<a href='http://").append(((BrowserSettings) config).domain).append("?d=").append(host2).append("'>")
				.append(host2).append("</a><br />\n");
			}
		} else {
			for (final Iterator it = links.iterator(); it.hasNext(); ) {
				final String host2 = (String) it.next();
				out.append("<a href='http://").append(((BrowserSettings) config).domain).append("?d=").append(host2).append(targetAmp)
				.append("'>")
				.append(host2).append("</a><br />\n");
			}
		}
		return links.size();
	}

	/** Builds the header rows of a directory page.
	    @param nameFilter  filter of the listing or null.
	    @param searchRoots  roots holding the directory, or null. */
	private void renderToolbar(final WildcardPattern nameFilter, final List searchRoots) {
		out.append("</head><body><table cellpadding='0' cellspacing='0' width='100%'>\n<tr id='n'><td>&nbsp;");

		// Image for upward navigation.
		int goFolderImageLocation = 17;

		out.append("<a href='");
		// At the root path, the up link goes to the host's domain page, and image 20 replaces 17
		// when findSoleSubdir finds exactly one subdirectory for the host.
		if (url.matchesPath("/")) {
			out.append("http://").append(((BrowserSettings) config).domain).append("?domain=").append(url.getHost());
			if (targetAmp != null) {
				out.append(targetAmp);
			}
			if (findSoleSubdir(url.getHost()) != null) {
				goFolderImageLocation = 20;
			}
		} else {
			out.append("../").append(config.lsComandDir);
			if (targetQuery != null) {
				out.append(targetQuery);
			}
		}

		out.append("'><img src='http://assets.example/").append(goFolderImageLocation)
		.append(".png' alt='cd..' title='cd..' /></a><a href='./");
		if (targetAttr != null) {
			out.append(targetAttr);
		}

		// --- Link to index.html page.
		final StringBuffer location = new StringBuffer(100);
		url.appendWithPath(location);
		// Image 16 is used when isArchiveFile reports that the current URL exists, and 21
		// otherwise.
		out.append("'><img src='http://assets.example/").append(isArchiveFile(location.toString()) ? 16 : 21)
		.append(".png' alt='index.html' title='index.html' /></a></td><td width='100%' align='")
		.append(LicenseManager.trialMode ? "right" : "center").append("' ><form method='get' action='' accept-charset='UTF-8'>");

		if (LicenseManager.businessMode) {
			out.append("<select name='subdir' title='").append(Messages.get(82)).append("'>");
			out.append("<option value='no'");
			if (config.isLsSubDir == false) {
				out.append(" selected='selected'");
			}
			out.append(">").append(Messages.get(81)).append("</option><option value='yes'");
			if (config.isLsSubDir) {
				out.append(" selected='selected'");
			}
			out.append(">").append(Messages.get(80)).append("</option></select>");

			boolean hitFound = false;
			final int hitCount = config.linkDepth;
			out.append("<select name='hit' title='").append(Messages.get(79)).append("'>");
			// Options are written from 10 up to 500. A link depth outside this list, such as 30,
			// gets its own extra option, already selected.
			final int[] hit = new int[]{500, 200, 100, 50, 25, 10};
			int i = hit.length;
			while (i-- > 0) {
				out.append("<option value='").append(hit[i]).append('\'');
				if (hitCount == hit[i]) {
					hitFound = true;
					out.append(" selected='selected'");
				}
				out.append('>').append(hit[i]).append("</option>");
			}
			if (hitFound == false) {
				out.append("<option value='").append(hitCount).append("' selected='selected'>").append(hitCount)
				.append("</option>");
			}
			out.append("</select>");

			// labels needs an entry for every index of viewValues, and docs further down needs one
			// for every index of sortValues.
			final String[] labels = new String[]{Messages.get(72), Messages.get(73), Messages.get(74), Messages.get(75)};

			out.append("<select name='view' title='").append(Messages.get(76)).append("'>");
			i = AdvancedOptionsPage.viewValues.length;
			while (i-- > 0) {
				out.append("<option value='").append(AdvancedOptionsPage.viewValues[i]).append('\'');
				if (i == config.lsView) {
					out.append(" selected='selected'");
				}
				out.append('>').append(labels[i]).append("</option>");
			}
			out.append("</select>");
		}

		final String[] docs = new String[]{Messages.get(67), Messages.get(65), Messages.get(70), Messages.get(66)};
		out.append("<select name='sort' title='").append(Messages.get(71)).append(LicenseManager.trialMode
				   ? "' onchange='s(this)'>" : "'>");
		int i = AdvancedOptionsPage.sortValues.length;
		while (i-- > 0) {
			out.append("<option value='").append(AdvancedOptionsPage.sortValues[i]).append('\'');
			if (i == config.lsSort) {
				out.append(" selected='selected'");
			}
			out.append('>').append(docs[i]).append("</option>");
		}
		out.append("</select><input type='submit' value='").append(Messages.get(64)).append("' title='").append(Messages.get(63)).append("' /></form>");

		if (LicenseManager.trialMode) {
			// Hides the submit button and submits on change.
			out.append("<script language='javascript' type='text/javascript'><!--\ndocument.getElementsByTagName('input')[0].style.display='none'; function s(sort){sort.parentNode.submit();}\n// --></script>");
		}

		out.append("</td>");

		if (LicenseManager.businessMode) {
			out.append("<td>");
			renderHistoryLinks(PageNames.navigationPage, "directoryDescription");
			out.append("</td>");
		}

		out.append("</tr>\n</table><table cellpadding='0' cellspacing='0' width='100%'>\n");

		// topLevelNames is null in subdir mode, so the archive list then starts from all current
		// roots.
		if (LicenseManager.enterpriseMode) {
			renderSearchForm(searchRoots, url.getHost());
		}

		// --- Domain search form.
		out.append("<form action='http://").append(((BrowserSettings) config).domain)
		.append("' method='get' accept-charset='UTF-8'><tr id='f'><td>&nbsp;&nbsp;<input type='image' title='")
		.append(Messages.get(1092))
		.append("' src='http://assets.example/18.png' /></td><td><input name='q' type='text' size='18' value='")
		.append(url.getHost().charAt(0)).append("' />");

		final StringBuffer scheme = new StringBuffer(50);
		url.appendSchemeAndAuthority(scheme);
		out.append("</td><td colspan='2' width='100%'>&nbsp;&nbsp;<a href='").append(scheme);
		if (targetAttr != null) {
			out.append(targetAttr);
		}
		out.append("'>").append(scheme).append("</a>");

		if (target != null) {
			out.append("<input name='target' type='hidden' value='").append(escapeHtml(target)).append("' />");
		}

		// --- File search form.
		out.append("</td></tr></form><form action='").append(config.lsComandDir)
		.append("' method='get' accept-charset='UTF-8'><tr id='d'><td>&nbsp;&nbsp;<input type='image' title='")
		.append(Messages.get(1091))
		.append("' src='http://assets.example/48.png' /></td><td><input name='q' type='text' size='18'");

		if (nameFilter != null) {
			// Apostrophes in the filter text are percent-encoded so the single-quoted value
			// attribute is not cut off.
			out.append(" value='").append(Encoder.replace(nameFilter.toString(), '\'', "%27")).append('\'');
		}

		out.append(" />");

		if (target != null) {
			out.append("<input name='target' type='hidden' value='").append(escapeHtml(target)).append("' />");
		}

		out.append("</td><td colspan='2'>&nbsp;&nbsp;/");

		// Breadcrumb links for each path segment.
		final StringBuffer uri2 = new StringBuffer().append('/');

		// Each link covers the path so far, so "/a/b/" yields links to "/a/" and "/a/b/".
		final StringTokenizer st = new StringTokenizer(url.getPath(), "/");
		while (st.hasMoreTokens()) {
			final String part = st.nextToken();
			uri2.append(part).append('/');
			out.append("<a href='").append(escapeHtml(uri2.toString()));
			if (targetAttr != null) {
				out.append(targetAttr);
			}
			out.append("'>").append(escapeHtml(part)).append("</a>/");
		}

		if (target == null) {
			out.append("&nbsp;&nbsp;").append(this.letterIndex);
		}

		out.append("</td></tr></form>");
		if (target != null) {
			out.append("<tr><td colspan='4'>").append(this.letterIndex).append("</td></tr>");
		}
		out.append("</table>");
	}

	/** Renders links to the history pages.
	    @param request  page names for the documentation link.
	    @param history  description key for the documentation link. */
	private void renderHistoryLinks(final String[] request, final String history) {
		final StringBuffer graph = new StringBuffer(500).append(Messages.get(410));
		if (target == null) {
			out.append("<a href='");
			config.appendDocUrl(out, request, history);
			out.append("'>").append(graph).append("</a>: ");
		}

		graph.append(": ");
		out.append("<a href='http://").append(host).append("/history/online");
		if (targetAttr != null) {
			out.append(targetAttr);
		}
		out.append("'><img src='http://assets.example/53.png' alt='Online' title='").append(graph)
		.append("Online' /></a> <a href='http://").append(host).append("/history/offline");
		if (targetAttr != null) {
			out.append(targetAttr);
		}
		out.append("'><img src='http://assets.example/54.png' alt='Offline' title='").append(graph)
		.append("Offline' /></a> <a href='http://").append(host).append("/history/fileNotFound");
		if (targetAttr != null) {
			out.append(targetAttr);
		}
		out.append("'><img src='http://assets.example/55.png' alt='Message' title='").append(graph)
		.append("File Not Found' /></a> ");
	}

	/** Renders the search form with the archive selection.
	    @param searchRoots  roots holding the current directory, or null for all roots.
	    @param contextRef  site for the site search option, or null. */
	private void renderSearchForm(List searchRoots, final CharSequence contextRef) {
		out.append("<form action='http://");
		config.appendProxyAddress(out);
		out.append("/search/' method='get' accept-charset='UTF-8");
		if (targetAttr != null) {
			out.append(targetAttr);
		}
		out.append("'><tr id='s'><td>&nbsp;&nbsp;<input type='image' title='").append(Messages.get(1090))
		.append("' src='http://assets.example/19.png' /></td><td><input name='q' type='text' size='18' /></td><td>");

		if (config.rootsWithMeta.isEmpty() == false) {
			final int count;
			// A null list stands for all directories of the current root.
			if (searchRoots == null) {
				final File[] dirs = config.currentRoot.directories;
				count = dirs.length;
				searchRoots = new ArrayList(count);
				for (int j = 0; j < count; j++) {
					searchRoots.add(dirs[j]);
				}
			} else {
				count = searchRoots.size();
			}

			// Archives not among the search roots.
			final List fileList = new ArrayList(config.rootsWithMeta.size());
			for (final Iterator it = config.rootsWithMeta.entrySet().iterator(); it.hasNext(); ) {
				final Map.Entry archiveData = (Map.Entry) it.next();
				boolean activeArchive = false;
				// Archives whose directory is not among the search roots go to the second group.
				for (int j = count; j-- > 0; ) {
					if (((File) searchRoots.get(j)).equals(archiveData.getValue())) {
						activeArchive = true;
						break;
					}
				}
				if (activeArchive == false) {
					fileList.add(archiveData);
				}
			}

			// Replace each search root by its archive entry, drop roots without one.
			for (int j = searchRoots.size(); j-- > 0; ) {
				final File file = (File) searchRoots.get(j);
				boolean found = false;
				for (final Iterator it = config.rootsWithMeta.entrySet().iterator(); it.hasNext(); ) {
					final Map.Entry archiveData = (Map.Entry) it.next();
					if (file.equals(archiveData.getValue())) {
						searchRoots.set(j, archiveData);
						found = true;
						break;
					}
				}
				if (found == false) {
					searchRoots.remove(j);
				}
			}

			// With a context, the q2 select adds a URL option when not at the root path, a site
			// option, and an empty choice.
			if (contextRef != null) {
				out.append("<select name='q2' size='1'>");
				if (url.matchesPath("/") == false) {
					out.append("<option value='url:");
					final StringBuffer urlText = new StringBuffer(100);
					url.appendWithPath(urlText);
					out.append(escapeHtml(urlText.toString()));
					out.append("'>").append(Messages.get(1087)).append("</option>");
				}
				out.append("<option value='site:").append(escapeHtml(contextRef.toString())).append("'>").append(Messages.get(1088))
				.append("</option><option value=''>").append(Messages.get(1089)).append("</option></select>");
			} else {
				out.append(' ');
			}

			out.append("</td><td width='100%'><select name='archiv' size='1' style='width:100%;'>");

			if (searchRoots.isEmpty() == false) {
				out.append("<optgroup label='").append(Messages.get(1086)).append("'>");
				Map.Entry archiveData = (Map.Entry) searchRoots.get(0);
				out.append("<option selected='selected' value='").append(archiveData.getKey()).append("'>")
				.append(archiveData.getValue()).append("</option>");
				for (int j = 1; j < searchRoots.size(); j++) {
					archiveData = (Map.Entry) searchRoots.get(j);
					out.append("<option value='").append(archiveData.getKey()).append("'>")
					.append(archiveData.getValue()).append("</option>");
				}
				out.append("</optgroup>");
			}
			if (fileList.isEmpty() == false) {
				out.append("<optgroup id='noActiv' label='").append(Messages.get(1084)).append("'>");
				for (int j = 0; j < fileList.size(); j++) {
					final Map.Entry archiveData = (Map.Entry) fileList.get(j);
					out.append("<option value='").append(archiveData.getKey()).append("'>")
					.append(archiveData.getValue()).append("</option>");
				}
				out.append("</optgroup>");
			}

			out.append("</select>");
		} else {
			out.append("</td><td width='100%' align='left'>&nbsp;&nbsp;").append(config.currentRoot.directories[0]);
		}

		out.append("</td></tr></form>");
	}

	/** Checks whether the resource at a URL exists in the roots.
	    @param path  URL of the resource.
	    @return  true or false */
	private boolean isArchiveFile(final String path) {
		try {
			final ArchiveReader archive = new ArchiveReader(new Url(path), roots.directories
										 , null, null, 0, null);
			archive.execute();
			archive.finish();
			return archive.exists();
		} catch (final Exception error) {
			return false;
		}
	}

	/** Replaces HTML special characters of a text by character references. */
	static String escapeHtml(final String text) {
		final StringBuffer buffer = new StringBuffer(text.length() + 16);
		for (int i = 0; i < text.length(); i++) {
			final char c = text.charAt(i);
			switch (c) {
				case '&': buffer.append("&amp;"); break;
				case '<': buffer.append("&lt;"); break;
				case '>': buffer.append("&gt;"); break;
				case '"': buffer.append("&quot;"); break;
				case '\'': buffer.append("&#39;"); break;
				default: buffer.append(c); break;
			}
		}
		return buffer.toString();
	}

	/** Decodes %XX escapes of a file name; escaped CR and LF stay encoded. */
	private static String urlDecode(final String url) {
		if (url.indexOf('%', 0) == -1) {
			return url;
		}
		final int len = url.length();
		final StringBuffer out = new StringBuffer(len);
		int copied = 0;
		int pos = 0;
		// pos + 3 <= len makes sure both hex digits exist.
		while ((pos = url.indexOf('%', pos)) != -1 && pos + 3 <= len) {
			pos++;
			final char firstDigit = url.charAt(pos);
			int value;
			if (firstDigit <= '9' && firstDigit >= '0') {
				value = firstDigit - '0';
			} else if (firstDigit >= 'a' && firstDigit <= 'f') {
				value = firstDigit - 'a' + 10;
			} else if (firstDigit >= 'A' && firstDigit <= 'F') {
				value = firstDigit - 'A' + 10;
			} else {
				// pos now points past the '%', so the next search starts there and the bad escape
				// stays in the text.
				continue;
			}
			value = value << 4;

			pos++;
			final char secondDigit = url.charAt(pos);
			if (secondDigit <= '9' && secondDigit >= '0') {
				value += secondDigit - '0';
			} else if (secondDigit >= 'a' && secondDigit <= 'f') {
				value += secondDigit - 'a' + 10;
			} else if (secondDigit >= 'A' && secondDigit <= 'F') {
				value += secondDigit - 'A' + 10;
			} else {
				continue;
			}

			if (value != '\n' && value != '\r') {
				// pos - 2 is the '%' of this escape. The text before it is copied, followed by the
				// decoded character.
				out.append(url.substring(copied, pos - 2)).append((char) value);
				pos++;
				copied = pos;
				continue;
			}
			pos++;
		}
		// If copied is still zero, nothing was decoded, for example when only CR or LF escapes
		// occur, and the original string is returned.
		if (copied != 0) {
			return out.append(url.substring(copied)).toString();
		}
		return url;
	}
}
