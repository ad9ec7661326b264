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
	private Unescaper cacheWriterPlaceholderUnused;
	private CachePolicy cacheWriter;
	private Unescaper urlReader;

	PageDownloader(DownloadTask task) {
		super(task.listener);
		this.cacheWriter = settings.cacheWriter;
		this.urlReader = new HtmlEntities();
		this.attempts = 2;
		this.task = task;
	}

	/**
	 * Works through the given task, then tasks taken from the queue until it is empty.
	 */
	public final void processTasks() {
		do {
			int depth = this.task.depth;
			archive = this.task.page;
			url = archive.getUrl();
			referrer = this.task.referrer;
			listener = this.task.listener;
			boolean redirected;
			do {
				redirected = false;
				try {
					int status;
					// Only status 0 means newly received content that must be processed.
					if ((status = fetchResource()) == 0) {
						++(this.fetchCount);
						switch (response.getStatusCode()) {
							case 200:
							if (response.isContentType("text/html")) {
								if (archive.isTextContent() == false) {
									if (linkCollector == null) {
										linkCollector = new LinkCollector(this);
									}
									linkCollector.load(contentSink.readFile(archive.getFile()), url, listener);
									// Follows links one level less deep than this task.
									fetchDepth(depth - 1);
								}
								else if (archive.isDeferred()) {
									downloadQueue.enqueue(extractLinks(contentSink.readFile(archive.getFile()).toString()), url.getSpec(), listener, 0, false);
									downloadQueue.dispatchWorkers(0);
								}
								else {
									contentSink.storeContent(archive.getFile());
								}
							}
							else if (archive.isDeferred()) {
								downloadQueue.enqueue(extractLinks(contentSink.readFile(archive.getFile()).toString()), url.getSpec(), listener, 0, false);
								downloadQueue.dispatchWorkers(0);
							}
							else {
								contentSink.storeContent(archive.getFile());
							}
							if (settings.verbose) {
								logResult();
							}
							break;

							case 302:
							contentSink.finish();
							String authLocation = getRedirectLocation();
							if (authLocation != null) {
								cacheWriter.record(archive, null);
								this.referrer = url.getSpec();
								url = new Url(authLocation);
								// Redirect targets are fetched with rule mode 1 and no advertising or
								// archival rules.
								archive = new ArchiveReader(url, listener.directories, null, listener.compiledIp, 1, null);
								archive.execute();
								archive.process();
								/* Repeat the request for the redirect target */
								redirected = true;
							}
							break;

							default:
							if (settings.verbose) {
								log("", new StringBuffer().append(" (").append(response.getStatusCode()).append(')').toString());
							}
							break;
						}
						completeTask();
					}
					// Skipped requests (-2) leave the cache record untouched.
					if (status != -2) {
						cacheWriter.record(archive, response);
					}
				}
				catch (Exception downloadException) {
					if (settings.verbose) {
						log("", downloadException);
					}
					// Clears the response so the next freshness check uses the 10-minute default.
					response = null;
				}
			} while (redirected);
		} while ((this.task = downloadQueue.takeTask()) != null);

		/* Terminate the current worker and give the queue a chance to launch another one */
		downloadQueue.dispatchWorkers(-1);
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
							ArchiveReader download = new ArchiveReader(new Url(this.urlReader.unescape(targetUrl.toString())), listener.directories, listener.compiledDns, listener.compiledIp, listener.ruleMode, listener.compiledRules);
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
		archive.finish();

		if (isCached()) {
			// Search-assistant pages under this path are never answered from the cache.
			if (!url.getPath().startsWith("/GalroVan/search/") && archive.exists()) {
				request = new RequestWriter(1, url);
				request.setConnection("keep-alive");
				setKeepAlive(false);

				return 1;
			}
			return -2;
		}
		else if (!archive.exists()) {
			if (!cacheWriter.allow(archive.getHost())) {
				return -2;
			}

			connect();

			try {
				transfer();

				if ( !task.forceUpdate ) {
					return 0;
				}
				else if ( shouldRetry() ) {
					return 0;
				}

				return -1;
			}
			catch (Exception dataTransferException) {
				contentSink.close();
				throw dataTransferException;
			}
		}
		else {
			request = new RequestWriter(1, url);
			request.setConnection("keep-alive");

			try {
				setKeepAlive(listener.keepAlive);
				long timeToExpire;
				if (response == null) {
					// Without an earlier response, a local copy is treated as fresh for 10
					// minutes.
					timeToExpire = 600000;
				}
				else {
					String contentType = response.getContentType();
					if (contentType == null) {
						timeToExpire = listener.noTypeMaxAge;
					}
					else if ("text/html".equals(contentType) == false) {
						timeToExpire = listener.otherMaxAge;
					}
					else {
						timeToExpire = listener.htmlMaxAge;
					}
				}
				// Configured ages below 10 minutes (600000 ms) are raised to 10 minutes.
				if (timeToExpire < 600000) {
					timeToExpire = 600000;
				}

				File cacheFile = archive.getFile();
				long lastUpdate = cacheFile.lastModified();
				long now = System.currentTimeMillis();

				/* Local copy is still fresh */
				if ((lastUpdate + timeToExpire) >= now) {
					return 1;
				}
				else if ( !cacheWriter.allow(archive.getHost()) ) {
					return -2;
				}

				connect();

				String lastModified = response.getLastModified();
				if (lastModified != null) {
					request.setHeader("If-Modified-Since", lastModified);
				}
				transfer();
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
					contentSink.close();
					return 1;
				}
				archive.commit();

				if ( !task.forceUpdate ) {
					return 0;
				}
				else if ( shouldRetry() ) {
					return 0;
				}

				return -1;
			}
			catch (Exception dataTransferException) {
				if (contentSink != null) {
					contentSink.close();
				}
				throw dataTransferException;
			}
		}
	}
}
