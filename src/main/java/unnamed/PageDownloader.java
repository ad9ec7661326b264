package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

/**
 * Downloads queued pages into the local archive, following redirects and
 * queuing further resources found in the downloaded content.
 *
 */
final class PageDownloader extends HttpFetcher {

	private DownloadTask task;
	private EntityUnescaper cacheWriterPlaceholderUnused;
	private CachePolicy cacheWriter;
	private EntityUnescaper urlReader;

	PageDownloader(DownloadTask task) {
		super(task.listener);
		this.cacheWriter = options.options;
		this.urlReader = new HtmlEntities();
		this.kind = 2;
		this.task = task;
	}

	/**
	 * Works through the given task, then tasks taken from the queue until it is empty.
	 */
	public final void processTasks() {
		do {
			int depth = this.task.depth;
			cacheEntry = this.task.page;
			url = cacheEntry.getUrl();
			referer = this.task.referrer;
			settings = this.task.listener;
			boolean redirected;
			do {
				redirected = false;
				try {
					int status;
					// Only status 0 means newly received content that must be processed.
					if ((status = fetchResource()) == 0) {
						++(this.depth);
						switch (response.getStatusCode()) {
							case 200:
							if (response.isContentType("text/html")) {
								if (cacheEntry.isTextContent() == false) {
									if (cache == null) {
										cache = new LinkCollector(this);
									}
									cache.load(connection.readFile(cacheEntry.getFile()), url, settings);
									// Follows links one level less deep than this task.
									prefetch(depth - 1);
								}
								else if (cacheEntry.isDeferred()) {
									cacheCleaner.enqueue(extractLinks(connection.readFile(cacheEntry.getFile()).toString()), url.getSpec(), settings, 0, false);
									cacheCleaner.dispatchWorkers(0);
								}
								else {
									connection.serveFile(cacheEntry.getFile());
								}
							}
							else if (cacheEntry.isDeferred()) {
								cacheCleaner.enqueue(extractLinks(connection.readFile(cacheEntry.getFile()).toString()), url.getSpec(), settings, 0, false);
								cacheCleaner.dispatchWorkers(0);
							}
							else {
								connection.serveFile(cacheEntry.getFile());
							}
							if (options.verbose) {
								logStatus();
							}
							break;

							case 302:
							connection.finish2();
							String authLocation = getRedirectUrl();
							if (authLocation != null) {
								cacheWriter.finishTransfer(cacheEntry, null);
								this.referer = url.getSpec();
								url = new Url(authLocation);
								// Redirect targets are fetched with rule mode 1 and no advertising or
								// archival rules.
								cacheEntry = new ArchiveReader(url, settings.directories, null, settings.compiledIp, 1, null);
								cacheEntry.execute();
								cacheEntry.process();
								/* Repeat the request for the redirect target */
								redirected = true;
							}
							break;

							default:
							if (options.verbose) {
								logMessage("", new StringBuffer().append(" (").append(response.getStatusCode()).append(')').toString());
							}
							break;
						}
						dumpDebug();
					}
					// Skipped requests (-2) leave the cache record untouched.
					if (status != -2) {
						cacheWriter.finishTransfer(cacheEntry, response);
					}
				}
				catch (Exception downloadException) {
					if (options.verbose) {
						logError("", downloadException);
					}
					// Clears the response so the next freshness check uses the 10-minute default.
					response = null;
				}
			} while (redirected);
		} while ((this.task = cacheCleaner.takeTask()) != null);

		/* Terminate the current worker and give the queue a chance to launch another one */
		cacheCleaner.dispatchWorkers(-1);
	}

	/**
	 * Scans the given text for <tt>url(...)</tt> references that follow a ':'.
	 * Returns a collection of download records for the referenced http, https
	 * and ftp resources that are not yet fetched and do not exist locally.
	 *
	 * @param text document content
	 * @return collection of download records
	 */
	private Collection extractLinks(String text) throws MalformedURLException {
		Map map = new HashMap();
		URL baseUrl = new URL(url.getSpec());
		int position = 0;
		int length = text.length();

		// Finds every "url" substring, including ones inside longer words; the delimiter check
		// below rejects most of them.
		while ((position = text.indexOf("url", position)) != -1) {
			/* Find the nearest preceding delimiter; only ':' (a property value) is accepted */
			int keywordEnd = position;
			char delimiter = ' ';
			while (keywordEnd > 0) {
				--keywordEnd;
				if ((delimiter = text.charAt(keywordEnd)) == ':' || delimiter == '@' || delimiter == ';' || delimiter == '{' || delimiter == '}' || delimiter == '(' || delimiter == ')') {
					break;
				}
			}

			position += 3;
			if (delimiter == ':') {
				/* The keyword must be followed by '(', optionally preceded by whitespace */
				char whitespace = ' ';
				int scan = position;
				while (scan < length && (whitespace = text.charAt(scan++)) <= ' ') {
				}
				if (whitespace == '(') {
					position = scan;
					char first = ' ';
					// The read index ends one past the first non-blank character, so the URL text
					// starts at position - 1.
					while (position < length && (first = text.charAt(position++)) <= ' ') {
					}

					char closingParen = ')';
					// A quote is matched by the same quote instead of ')'.
					if (first == '"' || first == '\'') {
						closingParen = first;
						++position;
					}
					int end = position;
					// end stops one past the closing character, hence end - 1 in the substring.
					while (end < length && text.charAt(end++) != closingParen) {
					}
					try {
						URL targetUrl = new URL(baseUrl, text.substring(position - 1, end - 1).trim());
						String protocol = targetUrl.getProtocol();
						if ("http".equals(protocol) || "ftp".equals(protocol) || "https".equals(protocol)) {
							ArchiveReader download = new ArchiveReader(new Url(this.urlReader.unescape(targetUrl.toString())), settings.directories, settings.compiledDns, settings.compiledIp, settings.ruleMode, settings.compiledRules);
							download.execute();
							if (!download.isDone()) {
								download.process();
								download.finish();
								if (!download.exists()) {
									map.put(download.getKey(), download);
								}
							}
						}
						// Only moves past the reference on success; after a failure the scan
						// resumes just after "url".
						position = end;
					}
					catch (Exception downloadException) {
					}
				}
			}
			if (position >= length) {
				break;
			}
		}
		return map.values();
	}

	/**
	 * Checks the local archive for the current resource and fetches it from its
	 * source if needed, sending If-Modified-Since when a local copy exists.
	 *
	 * @return 0 when received content is to be processed, 1 when the local copy
	 *   is used, -2 when the request is skipped, -1 otherwise
	 */
	private int fetchResource() throws IOException, FetchException {
		cacheEntry.finish();

		if (isInternalUrl()) {
			// Search-assistant pages under this path are never answered from the cache.
			if (!url.getPath().startsWith("/GalroVan/search/") && cacheEntry.exists()) {
				requestHeaders = new RequestWriter(1, url);
				requestHeaders.setConnection("keep-alive");
				applyCookies(false);

				return 1;
			}
			return -2;
		}
		else if (!cacheEntry.exists()) {
			if (!cacheWriter.tryAddHost(cacheEntry.getKey())) {
				return -2;
			}

			buildHeaders();

			try {
				connect();

				if ( !task.forceUpdate ) {
					return 0;
				}
				else if ( isSkippable() ) {
					return 0;
				}

				return -1;
			}
			catch (Exception dataTransferException) {
				connection.close();
				throw dataTransferException;
			}
		}
		else {
			requestHeaders = new RequestWriter(1, url);
			requestHeaders.setConnection("keep-alive");

			try {
				applyCookies(settings.isPrefetchLinkZip);
				long timeToExpire;
				if (response == null) {
					// Without an earlier response, a local copy is treated as fresh for 10
					// minutes.
					timeToExpire = 600000;
				}
				else {
					String contentType = response.getContentType();
					if (contentType == null) {
						timeToExpire = settings.effectiveLimit;
					}
					else if ("text/html".equals(contentType) == false) {
						timeToExpire = settings.gifReloadTime;
					}
					else {
						timeToExpire = settings.htmlReloadTime;
					}
				}
				// Configured ages below 10 minutes (600000 ms) are raised to 10 minutes.
				if (timeToExpire < 600000) {
					timeToExpire = 600000;
				}

				File cacheFile = cacheEntry.getFile();
				long lastUpdate = cacheFile.lastModified();
				long now = System.currentTimeMillis();

				/* Local copy is still fresh */
				if ((lastUpdate + timeToExpire) >= now) {
					return 1;
				}
				else if ( !cacheWriter.tryAddHost(cacheEntry.getKey()) ) {
					return -2;
				}

				buildHeaders();

				String lastModified = response == null ? null : response.getLastModified();
				if (lastModified != null) {
					requestHeaders.setHeader("If-Modified-Since", lastModified);
				}
				connect();
				/* Not modified: the local file is up to date */
				if (response.hasStatusCode(304)) {
					try {
						// Touching the file restarts its freshness period.
						cacheFile.setLastModified(now);
						return 1;
					}
					catch (Exception progressException) {
						return 1;
					}
				}
				else if (lastModified != null && lastModified.equals(response.getLastModified())) {
					/* Modification date did not change; keep the local file */
					try {
						cacheFile.setLastModified(now);
					}
					catch (Exception progressException) {}
					connection.close();
					return 1;
				}
				cacheEntry.commit();

				if ( !task.forceUpdate ) {
					return 0;
				}
				else if ( isSkippable() ) {
					return 0;
				}

				return -1;
			}
			catch (Exception dataTransferException) {
				if (connection != null) {
					connection.close();
				}
				throw dataTransferException;
			}
		}
	}
}
