/*
 * Serves the local pages that the program answers for itself rather than fetching from the
 * network. serve() branches on the request path. The root path covers settings and config pages,
 * generated resources such as the proxy auto-config script and the search plugin, and an HTML
 * validator. Paths under /documentation/ are served from the data directory. Paths under /search/,
 * /history/, /mirror/ and /update/ become report pages built from files under the temp directory.
 * Requests that match nothing are redirected to the proxy's own root address, and the private
 * helpers build pages, parse query parameters and keep resolved files inside their report
 * directories.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.text.DateFormat;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.SwingUtilities;

/**
 * Simple handler serving the local pages 127.0.0.1/config, /firefox, /update,
 * etc.
 */
public final class LocalWebHandler extends ResourceHandler {

	LocalWebHandler(final RequestHandler rh) {
		super(rh);
	}

	/**
	 * Each branch ends by sending a page, sending bytes or redirecting, and then returns; a branch
	 * that does not return falls through to the later prefix checks and finally to the catch-all
	 * redirect. inWindow is used only when building the browser help page.
	 */
	public final void serve(boolean inWindow) throws IOException {
		final Url url = this.session.url;
		final String path = url.getPath();
		String file = url.getFile();
		if ("/".equals(path)) {
			// The parsed parameters are shared by every root sub-branch below, including the
			// config and language handling after the file checks.
			final RequestParams params = parseParams(url.getQuery());
			// parseParams always adds an isReload entry, so a size of 1 means the query carried no
			// real parameters; a bare "/" with no query therefore yields the settings page.
			if (file == null && params.size() == 1) {
				this.session.sendOk(HtmlPages.getSettingsPage());
				return;
			}
			if (file != null) {
				// redirect to doc pages
				if ("documentation".equals(file) || "search".equals(file) || "history".equals(file)
						|| "mirror".equals(file) || "update".equals(file) || "proxyConfiguration".equals(file)) {
					final StringBuffer buffer = new StringBuffer(200).append("http://");
					settings.appendProxyAddress(buffer);
					buffer.append('/').append(file).append('/');
					this.session.redirect(buffer);
					return;
				}
				else if ("proxy.pac".equals(file)) {
					final StringBuffer buffer = new StringBuffer(75);
					// Builds a proxy auto-config script whose FindProxyForURL returns this proxy's
					// address for every URL.
					buffer.append("function FindProxyForURL(url,host){\nreturn 'PROXY ");
					settings.appendProxyAddress(buffer);
					buffer.append("';\n}");
					this.session.sendWithStatus(200, buffer.toString().getBytes("ISO-8859-1"), "text/text",
							"ISO-8859-1");
					return;
				}
				else if ("searchPlugin.xml".equals(file)) {
					final StringBuffer buffer = new StringBuffer(1000);
					// Builds an OpenSearch description whose icon, search template and suggestion
					// template all point back at this proxy's /search/ path.
					buffer.append(
					"<?xml version=\"1.0\" encoding=\"UTF-8\" ?>\n<OpenSearchDescription xmlns=\"http://a9.com/-/spec/opensearch/1.1/\">\n <ShortName>Acme-WebHelper</ShortName>\n <Image height='16' width='16' type='image/vnd.microsoft.icon'>http://");
					settings.appendProxyAddress(buffer);
					buffer.append(
					"/favicon.ico</Image>\n <Developer>Acmesoft</Developer>\n <Contact>").append(
							settings.getGalroVanId()).append(
					"</Contact>\n <InputEncoding>UTF-8</InputEncoding>\n <Url type='text/html' template='http://");
					settings.appendProxyAddress(buffer);
					buffer.append(
					"/search/?q={searchTerms}*' />\n <Url type='application/x-suggestions+json' template='http://");
					settings.appendProxyAddress(buffer);
					buffer.append(
					"/search/?suggestions={searchTerms}' />\n <SyndicationRight>limited</SyndicationRight>\n</OpenSearchDescription>");
					this.session.sendWithStatus(200, buffer.toString().getBytes("UTF-8"),
							"application/opensearchdescription+xml", "UTF-8");
					return;
				}
				else {
					String ext = null;
					int pos;
					// The test requires the dot to sit after the first character, so a name such
					// as ".png" keeps its dot and gets no extension; otherwise file loses its
					// extension, so "logo.png" is looked up as "logo".
					if ((pos = file.lastIndexOf('.')) > 0) {
						ext = file.substring(pos + 1).toLowerCase();
						file = file.substring(0, pos);
					}
					if ("png".equals(ext)) {
						// If the image or style lookup fails, control falls through to the name
						// checks below and possibly to the config handling.
						if (handleImageRequest(file)) return;
					}
					else if ("css".equals(ext)) {
						if (handleStyleRequest(file)) return;
					}
					else if ("ico".equals(ext) && "favicon".equals(file) && IconResources.iconBytes != null) {
						this.session.sendBytes(IconResources.iconBytes, "image/vnd.microsoft.icon");
						return;
					}
					if ("surfSet".equals(file)) {
						this.session.sendOk(buildSurfSetPage());
						return;
					}
					else if ("htmlValidator".equals(file)) {
						String encoding;
						String htmlErrors = "";
						// The URL to validate may arrive in the query or in a posted body. It is
						// decoded with the local urlDecode, which also turns '+' into a space,
						// then any "url=" prefix is removed and the value is trimmed. A blank
						// result is treated as absent.
						String uri = url.getQueryWithBody();
						if (uri != null) {
							if ((uri = urlDecode(uri)).startsWith("url=")) uri = uri.substring(4);
							if ((uri = uri.trim()).length() == 0) uri = null;
						}
						String title;
						if (uri == null) {
							title = Messages.get(428);
							uri = "http://";
							encoding = "UTF-8";
						}
						else try {
							// The page is read from the cached archive rather than the live
							// network, using the session's directories and compiled IP settings.
							// execute, process and finish run in that order before exists() is
							// checked.
							final Url htmlUrl = new Url(uri);
							ArchiveReader htmlArchive;
							(htmlArchive = new ArchiveReader(htmlUrl,
									((ExtendedRequest) this.session).settings.directories, null,
									((ExtendedRequest) this.session).settings.compiledIp, 0, null)).execute();
							htmlArchive.process();
							htmlArchive.finish();
							encoding = "UTF-8";
							if (htmlArchive.exists()) {
								FileMessageSource source;
								(source = new FileMessageSource()).openFile(htmlArchive.getFile(), "close");
								try {
									// The collector loads and renders the cached HTML. The
									// rendered text of html becomes the page body, and its
									// declared charset, when present, replaces UTF-8 as the
									// response encoding.
									final LinkCollector collector = new LinkCollector(null);
									final EncodedText html = source.readBody();
									collector.load(html, htmlUrl, ((ExtendedRequest) this.session).settings);
									collector.collectResources();
									collector.renderHtml();
									htmlErrors = html.toString();
									if (html.hasCharset()) encoding = html.charset;
								}
								catch (Exception ex) {
									htmlErrors = "html is not validate";
								}
								// When the cached page exists, the title is cleared whether
								// rendering succeeded or not.
								title = "";
							}
							else title = new StringBuffer(200).append(Messages.get(427)).append("<br /><a href='")
									.append(DirectoryListing2.escapeHtml(htmlUrl.getSpec())).append("'>").append(DirectoryListing2.escapeHtml(uri)).append("</a>").toString();
						}
						catch (Exception ex) {
							// Any failure while building the Url or reading the archive falls back
							// to the same title and encoding as the empty form.
							title = Messages.get(428);
							encoding = "UTF-8";
						}
						StringBuffer buffer;
						(buffer = HtmlPages.startFormPage(encoding, title, uri)).append(htmlErrors).append("</div>");
						HtmlPages.appendFooter(buffer, false, "/");
						byte[] htmlBytes;
						try {
							// If the page's charset name is not supported, the body is encoded
							// with the platform default and sent with no charset.
							htmlBytes = buffer.toString().getBytes(encoding);
						}
						catch (Exception ex) {
							encoding = null;
							htmlBytes = buffer.toString().getBytes();
						}
						this.session.sendWithStatus(200, htmlBytes, "text/html", encoding);
						return;
					}
				}
			}
			// The config page gets language 0 and the second named page gets language 1. Any other
			// name, or no name, gets 2 and is handled here only when real parameters are present.
			int lang = "config".equals(file) ? 0 : ("firefox".equals(file) ? 1 : 2);
			if (lang < 2 || params.size() > 1) {
				// The response is sent before the process exits, so the browser receives "Exit".
				if (params.has("exit")) {
					this.session.sendOk("Exit");
					System.exit(0);
				}
				String bodyText = null;
				// file is reused to hold the gui parameter. The gui actions only poke the main
				// window and leave bodyText null, so the request falls through to the final
				// redirect to the proxy root.
				if ((file = params.get("gui", null)) != null) {
					final MessageSink sink = MessageSink.instance;
					if (sink instanceof MainFrame) {
						final MainFrame frame = (MainFrame) sink;
						// Opening the options runs through SwingUtilities.invokeLater so that the
						// window work happens on the Swing event thread, not on this request
						// thread.
						if ("option".equals(file)) SwingUtilities.invokeLater(new TaskRunner(frame));
						else if ("surfSet".equals(file)) frame.stop();
						else if ("mainMenu".equals(file)) frame.setWindowVisible(true);
						else if ("mirror".equals(file)) frame.showProgress();
					}
				}
				else if (params.has("version")) {
					bodyText = HtmlPages.getTablePage(new StringBuffer(38).append("Acme-WebHelper ").append(
							LicenseManager.displayName).append(" 2012"));
				}
				else if (params.has("help")) bodyText = ConfigTemplate.buildConfig(true);
				else {
					// The config page is rendered before the url check, so parameters are applied
					// even when the response turns out to be a redirect.
					bodyText = new ConfigPage(params).render(this.session, lang).toString();
					final String query;
					final int pos;
					// The redirect target is everything after "url=" in the raw, undecoded query,
					// so any later parameters stay part of the target.
					if (params.has("url") && (pos = (query = url.getQuery()).indexOf("url=")) != -1) {
						this.session.redirect(query.substring(pos + 4));
						return;
					}
				}
				if (bodyText != null) {
					this.session.sendOk(bodyText);
					return;
				}
			}
		}
		if (path.startsWith("/documentation/")) {
			// The favicon is served here too, because documentation pages request it relative to
			// their own directory.
			if ("favicon.ico".equals(file) && IconResources.iconBytes != null) {
				this.session.sendBytes(IconResources.iconBytes, "image/vnd.microsoft.icon");
				return;
			}
			// A request for either generic proxy-configuration page is redirected to a
			// browser-specific page in the same directory. That page's name is the detected
			// browser name followed by a language-specific suffix chosen by languageIndex.
			final boolean hasPage = PageNames.browserProxyConfigPage[0].concat(".html").equals(file)
					|| PageNames.browserProxyConfigPage[1].concat(".html").equals(file);
			if (hasPage) {
				final StringBuffer buffer = new StringBuffer(200).append("http://");
				settings.appendProxyAddress(buffer);
				this.session.redirect(buffer.append(url.getPath()).append(detectBrowser()).append(
						((BrowserSettings) settings).languageIndex == 1 ? "ProxyKonfiguration.html"
								: "ProxyConfiguration.html"));
				return;
			}
			final String spec = url.getPathAndFile();
			// The requested path is resolved under the data directory. isWithin keeps only files
			// that resolve inside its documentation folder, and anything else goes to the
			// fallbacks below.
			final File page = new File(settings.dataDir, spec);
			if (page.isFile() && isWithin(new File(settings.dataDir, "/documentation/"), page)) {
				this.session.response = this.session.connector.openFile(page, "close");
				// HTML is read fully into text so it can be rewritten and its length recomputed.
				// Other files are streamed unchanged after the headers.
				if (spec.endsWith(".html")) {
					String htmlText;
					final EncodedText source;
					int lang = -1;
					// The page language is taken from a marker string found within the first 1500
					// characters. It is 0 for English, 1 for German, and -1 when neither marker is
					// found.
					if ((htmlText = (source = this.session.connector.readBody()).toString()).indexOf(
					"en, English") > 0 && htmlText.indexOf("en, English") < 1500) lang = 0;
					else if (htmlText.indexOf("de, German") > 0 && htmlText.indexOf("de, German") < 1500) lang = 1;
					// An info bar is inserted when the page lies outside this edition's folder, or
					// when its detected language differs from the UI language.
					if (spec.indexOf("/" + LicenseManager.edition + '/') == -1 || lang != -1
							&& (settings.isGerman() ? lang == 0 : lang == 1)) {
						// insert an info bar linking to the download page
						final StringBuffer buffer = new StringBuffer(htmlText.length() + 500);
						// The style block goes right before "</head>", and the link goes right
						// after "<body>". Both positions come from the original text before
						// anything is inserted.
						final int headIndex = htmlText.indexOf("</head>");
						buffer.append(htmlText.substring(0, headIndex)).append(
						"<style type='text/css'>\n#infobar {text-decoration:none;display:block;font:message-box;color:InfoText;background:#ffffe1;padding: .45em .3em .45em 2em; }\n#infobar:hover {color:HighlightText;background:Highlight; }\n#infobar dfn {font-style:normal; font-weight:normal; color:#666;white-space:nowrap;}\n#infobar:hover dfn {color:HighlightText;}\n</style>\n");
						final int start = htmlText.indexOf("<body>") + 6;
						buffer.append(htmlText.substring(headIndex, start)).append("\n<a id='infobar' href='http://")
								.append(settings.getDomainName()).append('/').append(
										PageNames.downloadPage[((BrowserSettings) settings).languageIndex]);
						// At license level 4, a fixed suffix is appended to the download page
						// name.
						if (LicenseManager.licenseLevel == 4)
							buffer.append("-Acme-WebHelper-Proxy-Offline-Browser-Professional");
						buffer.append(".html'>").append(Messages.get(8)).append("</a>\n").append(
								htmlText.substring(start));
						htmlText = buffer.toString();
					}
					// Every occurrence of the default host and port is replaced with the
					// configured ones, so examples in the documentation match this proxy's real
					// address.
					if (!"127.0.0.1".equals(settings.proxyHost) || settings.proxyPort != 8080) {
						if (!"127.0.0.1".equals(settings.proxyHost))
							htmlText = htmlText.replaceAll("127.0.0.1", settings.proxyHost);
						if (settings.proxyPort != 8080) htmlText = htmlText.replaceAll("8080", Integer
								.toString(settings.proxyPort));
					}
					String charset;
					// A page that declares no charset is re-encoded as ISO-8859-1.
					if ((charset = source.charset) == null) charset = "ISO-8859-1";
					final byte[] htmlBytes = htmlText.getBytes(charset);
					// The content length must match the rewritten bytes, not the file on disk, so
					// it is set before the headers are flushed.
					this.session.response.setContentLength(htmlBytes.length);
					this.session.flushHeaders();
					this.session.outputStream.write(htmlBytes);
					this.session.outputStream.flush();
				}
				else {
					this.session.flushHeaders();
					this.session.connector.writeBody(this.session.outputStream);
				}
				return;
			}
			final int pos;
			// For a missing page, the index.html of the same directory is tried. For example,
			// "/documentation/a/x.html" falls back to "/documentation/a/index.html" when that file
			// exists.
			if ((pos = spec.lastIndexOf('/')) != -1) {
				String page2;
				if (new File(settings.dataDir, page2 = spec.substring(0, pos + 1).concat("index.html")).isFile()) {
					final StringBuffer buffer = new StringBuffer(200).append("http://");
					settings.appendProxyAddress(buffer);
					this.session.redirect(buffer.append(page2));
					return;
				}
			}
			this.session.redirect(new StringBuffer().append("http://").append(settings.getDomainName()).append(
			url.getPathAndFile().substring(14)).toString());
			return;
		}
		if (path.startsWith("/proxyConfiguration/")) {
			if (url.matchesPath("/proxyConfiguration/")) {
				int browser = -1;
				// No file name selects help page 1, and each known name maps to a fixed page
				// number from 2 to 8. An unknown name or path redirects to the directory index.
				if ((file = url.getFile()) == null) browser = 1;
				else if ("Browser".equals(file)) browser = 2;
				else if ("InternetExplorerWindowsLan".equals(file)) browser = 3;
				else if ("InternetExplorerWindowsDialUpOffline".equals(file)) browser = 4;
				else if ("InternetExplorerWindowsDialUpOnline".equals(file)) browser = 5;
				else if ("SafariLan".equals(file)) browser = 6;
				else if ("SafariDialUpOffline".equals(file)) browser = 7;
				else if ("SafariDialUpOnline".equals(file)) browser = 8;
				if (browser != -1) {
					this.session.sendOk(HtmlPages.getBrowserHelpPage(browser, detectBrowser(), inWindow));
					return;
				}
			}
			this.session.redirect("/proxyConfiguration/");
			return;
		}
		if (path.startsWith("/search/")) {
			// In standard mode, search is replaced by a message page. Otherwise "statistic" shows
			// index sizes and anything else runs a search.
			if (LicenseManager.standardMode) this.session.sendOk(HtmlPages.getMessagePage(640, PageNames.searchPage,
					null, 388, null, false));
			else if ("statistic".equals(file)) this.session.sendOk(buildStatisticsPage());
			else this.session.sendOk(buildSearchPage(url));
			return;
		}
		if (path.startsWith("/history/")) {
			// In evaluation mode, history is replaced by a message page.
			if (LicenseManager.evaluationMode) this.session.sendOk(HtmlPages.getMessagePage(410, PageNames.optionPage,
					"urlHistory", 391, null, true));
			else {
				// The path after "/history/" is decoded as UTF-8. It names a folder relative to
				// report/history/ in the temp directory, and only the root and names starting with
				// offline or online are accepted.
				String history = url.getPath().substring("/history/".length());
				try {
					history = URLDecoder.decode(history, "UTF-8");
				}
				catch (Exception ex) {}
				final boolean isRoot = "".equals(history);
				if (isRoot || history.startsWith("offline") || history.startsWith("online")) {
					final HistoryPage historyPage = new HistoryPage();
					final File historyRoot = new File(settings.tempDir, new StringBuffer().append("report/history/")
							.append(history).toString());
					final File historyBase = new File(settings.tempDir, "report/history/");
					// A path that resolves outside the history base, for example through "..", is
					// sent back to the history root.
					if (!isWithin(historyBase, historyRoot)) {
						this.session.redirect("/history/");
						return;
					}
					if ((file = url.getFile()) == null) {
						// A directory, or the root itself, is listed. Otherwise history is cut
						// back to its parent folder and the request is redirected there.
						if (historyRoot.isDirectory() || "".equals(history)) {
							this.session.sendOk(historyPage.list(history, historyRoot));
							return;
						}
						final int pos;
						// The search starts at length-2 so that a trailing slash is ignored. For
						// example, "offline/a/b/" becomes "offline/a/", and a name with no earlier
						// slash becomes "".
						history = (pos = history.lastIndexOf('/', history.length() - 2)) > 0 ? history
								.substring(0, pos + 1) : "";
					}
					else {
						try {
							file = URLDecoder.decode(file, "UTF-8");
						}
						catch (Exception ex) {}
						final String historyKey = new StringBuffer().append(history).append(file).toString();
						File historyFile;
						// At the root, the names "offline", "fileNotFound" and "online" map to the
						// logger's current files instead of files under the history folder.
						if (isRoot) {
							if ("offline".equals(file)) historyFile = RequestLogger.offlineWorkFile;
							else if ("fileNotFound".equals(file)) historyFile = RequestLogger.fileNotFoundFile;
							else if ("online".equals(file)) {
								history = "online/";
								new File(historyRoot, "online/");
								historyFile = RequestLogger.currentLogFile;
							}
							else historyFile = historyRoot;
						}
						else if (!isWithin(historyBase, historyFile = new File(historyRoot, file))) {
							this.session.redirect("/history/");
							return;
						}
						else if (historyFile.isDirectory()) {
							// For a subdirectory, history becomes the folder path with a trailing
							// slash. isFile is false for it, so the request ends in a redirect to
							// that folder.
							history = new StringBuffer().append(historyKey).append("/").toString();
						}
						final RequestParams historyParams = parseParams(url.getQuery());
						// Logging an offline URL requires the query to begin with "url=", because
						// the URL is taken as everything after the first four characters.
						if (isRoot && "offline".equals(file) && historyParams.has("url")) {
							final String historyUrl = url.getQuery().substring(4);
							RequestLogger.instance.logUrl(historyUrl);
							this.session.sendOk(HtmlPages.getOfflinePage(historyUrl));
							return;
						}
						if (historyFile.isFile()) {
							// The report parameter deletes the file, after which control reaches
							// the redirect to the current folder.
							if (historyParams.has("report")) historyFile.delete();
							else {
								if (historyParams.has("load")) {
									// The load parameter writes the report through ArchiveLoader.
									// Root entries pass "history/<name>/" with no file name, and
									// nested entries pass their folder and file separately.
									final ArchiveLoader loader = new ArchiveLoader(
											((ExtendedRequest) this.session).settings, this.session, 385);
									if (isRoot) loader.writeReport(historyFile, new StringBuffer().append("history/").append(
											file).append("/").toString(), null);
									else loader.writeReport(historyFile, new StringBuffer().append("history/").append(history)
											.toString(), file);
								}
								else if ("fileNotFound".equals(historyKey)) this.session.sendOk(historyPage
										.renderFileNotFound());
								else this.session.sendOk(historyPage.generate(history, file, new StringBuffer().append(
										"&amp;file=history/").append(historyKey).toString(), historyFile,
										((ExtendedRequest) this.session).settings.compiledIp, historyParams));
								return;
							}
						}
					}
				}
				else history = "";
				// This is reached for rejected names, parent folders, deleted reports and
				// subdirectories. history holds the folder to return to.
				this.session.redirect(new StringBuffer().append("/history/").append(history).toString());
				return;
			}
		}
		if (path.startsWith("/mirror/")) {
			// In evaluation mode, the mirror reports are replaced by a message page.
			if (LicenseManager.evaluationMode) this.session.sendOk(HtmlPages.getMessagePage(292, PageNames.mirrorPage,
					null, 390, null, false));
			else {
				// The mirror branch follows the same pattern as history, rooted at report/mirror/
				// in the temp directory, but has no special root names.
				String reportUrl = url.getPath().substring("/mirror/".length());
				try {
					reportUrl = URLDecoder.decode(reportUrl, "UTF-8");
				}
				catch (Exception ex) {}
				final ResultsPage resultPage = new ResultsPage();
				final File reportDir = new File(settings.tempDir, new StringBuffer().append("report/mirror/").append(
						reportUrl).toString());
				final File mirrorBase = new File(settings.tempDir, "report/mirror/");
				if (!isWithin(mirrorBase, reportDir)) {
					this.session.redirect("/mirror/");
					return;
				}
				final RequestParams mirrorParams = parseParams(url.getQuery());
				if ((file = url.getFile()) == null) {
					if (reportDir.isDirectory() || "".equals(reportUrl)) {
						this.session.sendOk(resultPage.list(reportUrl, reportDir));
						return;
					}
					final int pos;
					reportUrl = (pos = reportUrl.lastIndexOf('/', reportUrl.length() - 2)) > 0 ? reportUrl.substring(0,
							pos + 1) : "";
				}
				else {
					try {
						// After decoding, the file name also goes through
						// ArchiveReader.normalizeName. If either step throws, the name is left as
						// it was at that point.
						file = ArchiveReader.normalizeName(file = URLDecoder.decode(file, "UTF-8"));
					}
					catch (Exception ex) {}
					final String reportKey = new StringBuffer().append(reportUrl).append(file).toString();
					File reportFile;
					// The joined file is checked against the base again, since the name may
					// contain path segments.
					if (!isWithin(mirrorBase, reportFile = new File(reportDir, file))) {
						this.session.redirect("/mirror/");
						return;
					}
					if (reportFile.isDirectory()) {
						reportUrl = new StringBuffer().append(reportKey).append("/").toString();
					}
					else if (reportFile.isFile()) {
						// The report parameter deletes the file and then falls through to the
						// redirect.
						if (mirrorParams.has("report")) reportFile.delete();
						else {
							if (mirrorParams.has("load")) {
								new ArchiveLoader(((ExtendedRequest) this.session).settings, this.session, 384).writeReport(
										reportFile,
										new StringBuffer().append("mirror/").append(reportUrl).toString(), file);
							}
							else if (reportUrl.startsWith("fileNotFound/")) this.session.sendOk(resultPage
									.renderResults(reportUrl, file, new StringBuffer().append(
											"&amp;file=mirror/").append(reportKey).toString(), reportFile,
											((ExtendedRequest) this.session).settings.compiledIp, mirrorParams));
							else this.session.sendOk(resultPage.generate(reportUrl, file, new StringBuffer()
									.append("&amp;file=mirror/").append(reportKey).toString(), reportFile,
									((ExtendedRequest) this.session).settings.compiledIp, mirrorParams));
							return;
						}
					}
				}
				// Subdirectories, parent folders and deleted reports all end by redirecting to the
				// folder that reportUrl now holds.
				this.session.redirect(new StringBuffer().append("/mirror/").append(reportUrl).toString());
				return;
			}
		}
		if (path.startsWith("/update/")) {
			// In evaluation mode, the update reports are replaced by a message page.
			if (LicenseManager.evaluationMode) this.session.sendOk(HtmlPages.getMessagePage(153,
					PageNames.updateCheckPage, null, 389, null, false));
			else {
				// The update branch mirrors the others, rooted at report/update/. Folder listings
				// are produced by refreshPage, which also receives the parameters.
				String reportUrl = url.getPath().substring("/update/".length());
				try {
					reportUrl = URLDecoder.decode(reportUrl, "UTF-8");
				}
				catch (Exception ex) {}
				final UpdateHtmlPage updatePage = new UpdateHtmlPage();
				final File reportDir = new File(settings.tempDir, new StringBuffer().append("report/update/").append(
						reportUrl).toString());
				final File updateBase = new File(settings.tempDir, "report/update/");
				if (!isWithin(updateBase, reportDir)) {
					this.session.redirect("/update/");
					return;
				}
				final RequestParams updateParams = parseParams(url.getQuery());
				if ((file = url.getFile()) == null) {
					if (reportDir.isDirectory() || "".equals(reportUrl)) {
						this.session.sendOk(updatePage.refreshPage(reportUrl, reportDir, updateParams));
						return;
					}
					final int pos;
					reportUrl = (pos = reportUrl.lastIndexOf('/', reportUrl.length() - 2)) > 0 ? reportUrl.substring(0,
							pos + 1) : "";
				}
				else {
					try {
						file = URLDecoder.decode(file, "UTF-8");
					}
					catch (Exception ex) {}
					File reportFile;
					if (!isWithin(updateBase, reportFile = new File(reportDir, file))) {
						this.session.redirect("/update/");
						return;
					}
					if (reportFile.isDirectory()) {
						reportUrl = new StringBuffer().append(reportUrl).append(file).append("/").toString();
					}
					else if (reportFile.isFile()) {
						// Reports under "fileNotFound/" are shown as a file list and skip the
						// archiv, report, sync and load handling.
						if (reportUrl.startsWith("fileNotFound/")) {
							this.session.sendOk(updatePage.renderFileList(reportUrl, file, new StringBuffer().append(
									"&amp;file=update/").append(reportUrl).append(file).toString(), reportFile,
									((ExtendedRequest) this.session).settings.compiledIp, updateParams));
							return;
						}
						else if (updateParams.has("archiv") || updateParams.has("report")) {
							// The archiv parameter removes the archive the report names. The name
							// is read from the report's "updateArchiv" entry after validation, the
							// folder is resolved under the temp directory, and it is emptied and
							// then deleted. Failures are ignored.
							if (updateParams.has("archiv")) {
								try {
									final HttpLogReader reader;
									String name;
									if ((reader = new HttpLogReader()).validate(reportFile)
											&& (name = reader.recorder.get("updateArchiv", null)) != null) {
										final File archiveDir;
										new CacheArchiveFiles();
										deleteContents(archiveDir = CacheArchiveFiles.resolve(settings.tempDir, name));
										archiveDir.delete();
									}
								}
								catch (Throwable ex) {}
							}
							// report deletes the report file itself. It may be combined with
							// archiv, and the archive is removed first.
							if (updateParams.has("report")) reportFile.delete();
							// When the current root holds saved directories, they are restored,
							// either through the main window's server toggle button or directly
							// when no main window exists. The request then ends in the redirect
							// below.
							if (settings.currentRoot.savedDirectories != null) {
								if (MessageSink.instance instanceof MainFrame)
									((MainFrame) MessageSink.instance).serverToggleButton.doClick();
								else settings.currentRoot.restoreDirectories();
							}
						}
						else {
							if (updateParams.has("sync")) {
								// The sync parameter streams the cache report straight to the
								// output stream, with no page wrapper.
								new CacheReport(this.session.outputStream, reportFile).scanCache();
							}
							else if (updateParams.has("load")) {
								new ArchiveLoader(((ExtendedRequest) this.session).settings, this.session, 383).writeReport(
										reportFile, new StringBuffer().append("update/").append(reportUrl).toString(),
										file);
							}
							else this.session.sendOk(updatePage.renderArchivePage(reportUrl, file, new StringBuffer()
									.append("&amp;file=update/").append(reportUrl).append(file).toString(), reportFile,
									updateParams));
							return;
						}
					}
				}
				this.session.redirect(new StringBuffer().append("/update/").append(reportUrl).toString());
				return;
			}
		}
		// This is the catch-all for unmatched paths and for root requests that produced nothing.
		final StringBuffer buffer = new StringBuffer(200).append("http://");
		settings.appendProxyAddress(buffer);
		this.session.redirect(buffer);
	}

	/**
	 * The agent string is lower-cased by the header lookup. The order of tests matters, since
	 * agent strings often contain tokens of several browsers and an earlier, more specific match
	 * must win. With no agent header, or no match, the default name is returned.
	 */
	private String detectBrowser() {
		String agent;
		if ((agent = this.session.requestHeaders.getLowerCaseHeader("User-Agent")) != null) {
			if (agent.indexOf("chrome") != -1) return "Chrome";
			if (agent.indexOf("safari") != -1 || agent.indexOf("icab") != -1) return "Safari";
			if (agent.indexOf("opera") != -1) return "Opera";
			if (agent.indexOf("netscape") != -1 || agent.indexOf("seamonkey") != -1) return "Mozilla";
			if (agent.indexOf("msie") != -1) {
				if (agent.indexOf("mac") != -1) return "InternetExplorerMac";
				return "InternetExplorerWindows";
			}
		}
		return "Firefox";
	}

	/**
	 * Shared settings read by every request. They supply the proxy address, directories, language
	 * and the configured host and port.
	 */
	private final static AppConfig settings = AppConfig.INSTANCE;

	/**
	 * One table is built per search root that has a meta.txt file, read from a fixed subfolder of
	 * each root. Roots without that file get a one-line notice.
	 */
	private static String buildStatisticsPage() {
		final StringBuffer buffer = HtmlPages.startPage(Messages.get(365), '4',
				"<style type='text/css'><!--\n#content table{margin:0px 0px 1em 0px; padding:0px;border:solid 1px #000;}\n#content caption{text-align:left;white-space:nowrap;padding:0px 0px 5px 0px}\n#content table th {text-align:center;font-weight:bold;background-color:#C0C0C0;padding:5px}\n#content table td{text-align:right;vertical-align:middle;padding:5px}\n// --></style>",
				PageNames.searchPage, null, false);
		final DateFormat shortfmt = new SimpleDateFormat("dd MMM yy");
		final NumberFormat number = NumberFormat.getInstance();
		for (Iterator entries = settings.rootsWithMeta.entrySet().iterator(); entries.hasNext();) {
			final Map.Entry entry = (Map.Entry) entries.next();
			final File dir = new File((File) entry.getValue(), "mm3tools/www.de/GalroVan/search/");
			final File meta;
			if ((meta = new File(dir, "meta.txt")).isFile()) {
				try {
					// Sizes are taken from file lengths. A missing file has length 0, which
					// suppresses the table through the check below.
					final int wordIndexSize = (int) new File(dir, "word.index").length();
					final int wordSize = (int) new File(dir, "word.db").length();
					final int tableSize = (int) new File(dir, "table.db").length();
					final int domainIndexSize = (int) new File(dir, "domain.index").length();
					final int domainSize = (int) new File(dir, "domain.db").length();
					final VarIntFile url;
					final long urlSize = (url = new VarIntFile(new File(dir, "url.db"))).file.length();
					// the url count is stored in the last four bytes
					url.seek(urlSize - 4L);
					final int count = (int) url.readUInt32();
					url.file.close();
					// Index files are counted at four bytes per entry. The last column is the data
					// size over the entry count, wordSize*4/wordIndexSize, minus a fixed offset.
					// For example, 400 index bytes and 2000 data bytes give 100 entries, and
					// 8000/400-5 = 15.
					if (wordIndexSize > 0 && domainIndexSize > 0) {
						buffer.append("<table cellpadding='10' cellspacing='0' border='1' frame='box' rules='cols'>" +
								"<caption><a href='/search/?archiv=").append(entry.getKey()).append("'>").append(
								Messages.get(334)).append("</a>: <b>").append(entry.getValue()).append(
								"</b> - ").append(Messages.get(333)).append(
								shortfmt.format(new Date(meta.lastModified()))).append(" - (").append(
								number.format(wordIndexSize + wordSize + tableSize + domainIndexSize + domainSize
										+ urlSize)).append(
						" Byte)</caption><thead><tr><th>").append(Messages.get(331)).append("</th><th>").append(
								Messages.get(330)).append("</th><th>").append(Messages.get(329)).append(
								"</th><th>").append(Messages.get(328)).append("</th><th>").append(Messages.get(
								327))
								.append("</th>" +
								"</tr></thead><tr><th>word</th><td>")
								.append(number.format(wordIndexSize / 4)).append("</td><td>").append(
										number.format(wordIndexSize)).append("</td><td>").append(
										number.format(wordSize)).append("</td><td>").append(
										((wordSize << 2) / wordIndexSize) - 5).append(
								"</td></tr><tr bgcolor='#F0F8FF'><th>table</th>" +
								"<td></td><td></td><td>")
								.append(number.format(tableSize)).append("</td><td></td></tr><tr><th>domain</th><td>").append(
										number.format(domainIndexSize / 4)).append("</td><td>").append(
										number.format(domainIndexSize)).append("</td><td>").append(
										number.format(domainSize)).append("</td><td>").append(
										((domainSize << 2) / domainIndexSize) - 6).append("</td>" +
								"</tr><tr bgcolor='#F0F8FF'><th>url</th><td>")
								.append(number.format(count)).append("</td><td></td><td>").append(
										number.format(urlSize)).append("</td><td>").append(
										(urlSize - count) / count).append("</td></tr></table>");
					}
				}
				catch (Exception ex) {
					// Any failure reading the files, including a short or missing url.db, replaces
					// that root's table with the notice.
					buffer.append(Messages.get(332)).append("<b>").append(entry.getValue()).append("</b>");
				}
			}
			else buffer.append("<p>").append(Messages.get(332)).append("<b>").append(entry.getValue()).append(
			"</b></p>");
		}
		buffer.append("</div>");
		HtmlPages.appendFooter(buffer, false, "/");
		return buffer.toString();
	}

	/**
	 * One table is built per surf set, listing each cache directory and the number of entries it
	 * contains.
	 */
	private static String buildSurfSetPage() {
		StringBuffer buffer = HtmlPages.startPage("Surf Set", '4',
				"<style type='text/css'><!--\n#content table{margin:0px 0px 1em 0px; padding:0px;border:solid 1px #000;}\n#content caption{text-align:left;white-space:nowrap;}\n#content thead{background-color:#C0C0C0}\n#content thead th{font-style:normal;font-weight:bold;text-align:center;}\n#content th {font-style:normal;font-weight:normal;text-align:left;padding:5px;}\n#content td {text-align:right;padding:5px}\n\n// --></style>",
				PageNames.surfSetPage, null, false);
		// Directory counts are cached by File, so a directory shared by several sets is listed
		// only once. Each cached value is already the formatted count or the fallback text.
		final HashMap archiveSize = new HashMap();
		final NumberFormat number = NumberFormat.getInstance();
		for (int i = 0, archiveCount = settings.rootList.getSize(); i < archiveCount; i++) {
			final Settings2 set;
			buffer.append("<table border='1' frame='box' rules='cols' cellpadding='10' cellspacing='0'>"
					+ "<caption>Surf-Set: <b>").append((set = (Settings2) settings.rootList.getElementAt(i)).name)
					.append(
					"</b></caption><thead><tr><th>Cache Archive</th><th>Domain</th>" +
					"</tr></thead>");
			for (int j = 0; j < set.directories.length; j++) {
				File key;
				String name;
				if ((name = (String) archiveSize.get(key = set.directories[j])) == null) {
					final String[] archiveDirs = key.list();
					// list() returns null when the directory is missing or unreadable, which is
					// shown as the fallback text.
					name = archiveDirs != null ? number.format(archiveDirs.length) : "Cache Archive not aviable";
					archiveSize.put(key, name);
				}
				buffer.append("<tr");
				// Odd rows are shaded to alternate row colours.
				if (j % 2 == 1) buffer.append(" bgcolor='#F0F8FF'");
				buffer.append("><th>").append(key).append("</th><td>").append(name).append("</td></tr>");
			}
			buffer.append("</table>");
		}
		buffer.append("</div>");
		HtmlPages.appendFooter(buffer, false, "/");
		return buffer.toString();
	}

	/**
	 * '+' becomes a space and "%XY" becomes the character with hex code XY. For example, "a%41+b"
	 * gives "aA b". A bad or truncated escape is dropped, together with the characters consumed
	 * after '%'.
	 */
	private static String urlDecode(String value) {
		char c;
		final int len = value.length();
		final StringBuffer buffer = new StringBuffer(len);
		for (int i = 0; i < len; i++) switch ((c = value.charAt(i))) {
		case '+':
			buffer.append(' ');
			break;
		case '%':
			// Both ++i calls advance past the two hex digits before the loop's own increment.
			try {
				buffer.append((char) Integer.parseInt(String.valueOf(new char[] { value.charAt(++i),
						value.charAt(++i) }), 16));
			}
			catch (Exception ex) {}
			break;
		default:
			buffer.append(c);
		}
		return buffer.toString();
	}

	/**
	 * Deletes everything under dir recursively but not dir itself. Errors on single entries are
	 * ignored, so deletion is best-effort.
	 */
	private void deleteContents(File dir) {
		File[] files;
		if ((files = dir.listFiles()) == null) return;
		// The first pass deletes plain files and nulls their slots, so the second pass sees only
		// directories.
		for (int i = files.length; i-- > 0;)
			try {
				if (!files[i].isDirectory()) {
					files[i].delete();
					files[i] = null;
				}
			}
			catch (Throwable ex) {}
		// Each directory is emptied recursively before its own delete, since a non-empty directory
		// cannot be deleted.
		for (int i = files.length; i-- > 0;)
			if (files[i] != null) try {
				deleteContents(files[i]);
				files[i].delete();
			}
			catch (Throwable ex) {}
	}

	/**
	 * Both paths are canonicalised, which resolves ".." and links, before they are compared. The
	 * base counts as inside itself.
	 */
	private static boolean isWithin(final File base, final File target) {
		try {
			final String basePath = base.getCanonicalPath();
			final String targetPath = target.getCanonicalPath();
			// The separator is appended so that a sibling such as "/tmp/report/history2" does not
			// count as inside "/tmp/report/history".
			return targetPath.equals(basePath)
					|| targetPath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
		}
		catch (IOException ex) {
			// A path that cannot be resolved counts as outside, which makes the callers redirect.
			return false;
		}
	}

	/**
	 * Keys and values are URL-decoded as UTF-8 and trimmed, and the raw text is kept when decoding
	 * throws. A null or empty query yields only the isReload entry.
	 */
	private RequestParams parseParams(final String query) {
		final RequestParams params = new RequestParams(0);
		if (query != null && query.length() > 0) {
			final RequestParams configTree;
			(configTree = new RequestParams(0)).parse(query);
			final Iterator pairs = configTree.entries();
			for (List list; pairs.hasNext();) {
				final Map.Entry pair;
				String key;
				if ((key = (String) (pair = (Map.Entry) pairs.next()).getKey()) != null) {
					try {
						key = URLDecoder.decode(key, "UTF-8").trim();
					}
					catch (Exception ex) {}
				}
				final Object value;
				if ((value = pair.getValue()) != null) {
					// List values are added from the last element to the first, each under the
					// same key.
					if (value instanceof List) for (int i = (list = (List) value).size(); i-- > 0;) {
						String listValue = (String) list.get(i);
						try {
							listValue = URLDecoder.decode(listValue, "UTF-8").trim();
						}
						catch (Exception ex) {}
						params.add(key, listValue);
					}
					else {
						String stringValue = (String) value;
						try {
							stringValue = URLDecoder.decode(stringValue, "UTF-8").trim();
						}
						catch (Exception ex) {}
						params.add(key, stringValue);
					}
				}
				else params.add(key, null);
			}
		}
		params.put("isReload", this.session.requestHeaders.headerEquals("Pragma", "no-cache")
				|| this.session.requestHeaders.headerEquals("Cache-Control", "max-age=0"));
		return params;
	}

	/**
	 * The parameters come from the query or the posted body. The result is either suggestion
	 * output or a rendered search page.
	 */
	private String buildSearchPage(final Url url) throws IOException {
		final RequestParams params = parseParams(url.getQueryWithBody());
		String value = null;
		// q2 is appended to q with a space, or replaces q when q is blank. It is then removed, so
		// the search sees a single combined q. For example, q="cats" with q2="dogs" gives q="cats
		// dogs".
		if ((value = params.get("q2", null)) != null) {
			if ((value = value.trim()).length() > 0) {
				String query;
				params.put("q", (query = params.get("q", null)) == null || (query = query.trim()).length() == 0 ? value
						: new StringBuffer(100).append(query).append(' ').append(value).toString());
			}
			params.remove("q2");
		}
		// A non-blank suggestions parameter bypasses the normal search and returns only the
		// suggestion output.
		if ((value = params.get("suggestions", null)) != null && (value = value.trim()).length() > 0) {
			new SuggestionEngine();
			value = SuggestionEngine.suggest(value);
		}
		else value = new SearchPage().search(params);
		// When browser logging is enabled, the request is written as a line. The isReload flag and
		// the x and y parameters are left out of it.
		if (settings.isLogBrowser) {
			final StringBuffer buffer;
			(buffer = new StringBuffer(100)).append("search");
			if (!params.isEmpty()) {
				buffer.append(": ");
				try {
					boolean firstParam = true;
					for (final Iterator pairs = params.entries(); pairs.hasNext();) {
						final Map.Entry pair = (Map.Entry) pairs.next();
						if ("isReload".equals(pair.getKey()) || "x".equals(pair.getKey())
								|| "y".equals(pair.getKey())) continue;
						if (firstParam) firstParam = false;
						else buffer.append('&');
						buffer.append(pair);
					}
				}
				catch (Exception ex) {}
			}
			this.session.writeLine(buffer);
		}
		return value;
	}
}
