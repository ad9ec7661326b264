package unnamed;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.StringTokenizer;

/**
 * Answers the requests of one browser connection: local pages, the cache browser, the program's
 * own site, and every other URL online through the surf set's connection or offline from its
 * cache folders.
 */
class RequestHandler extends ExtendedRequest {

    /** Pages fetched online by browser requests. */
    public static int fetchCount = 0;

    Socket socket;
    InputStream inputStream;
    OutputStream outputStream;
    /** Requests come from the SSL listener and name their host in the Host header. */
    private final boolean secure;

    RequestHandler(Socket socket, boolean secure) throws IOException {
        super(AppConfig.INSTANCE.currentRoot);
        kind = 1;
        this.socket = socket;
        this.secure = secure;
        inputStream = new BufferedInputStream(socket.getInputStream());
        outputStream = socket.getOutputStream();
    }

    /**
     * This computer is always let in; others only in access mode 1 when their IPv4 address lies in
     * one of the From/To ranges.
     */
    final boolean isAllowedClient() {
        InetAddress address = socket.getInetAddress();
        if (address.isLoopbackAddress() || address.equals(socket.getLocalAddress())) {
            return true;
        }
        DottedQuad[] ranges;
        byte[] b = address.getAddress();
        if (options.searchMode != 1 || (ranges = options.filterRules) == null || b.length != 4) {
            return false;
        }
        long ip = toNumber(new int[] {b[0] & 255, b[1] & 255, b[2] & 255, b[3] & 255});
        for (int i = ranges.length; i-- > 0;) {
            if (toNumber(ranges[i].getFirst()) <= ip && ip <= toNumber(ranges[i].getAlt())) {
                return true;
            }
        }
        return false;
    }

    private static long toNumber(int[] quad) {
        return ((long) quad[0] << 24) | (quad[1] << 16) | (quad[2] << 8) | quad[3];
    }

    /**
     * Reads the request line, the headers and a body of the given Content-Length. Blank lines
     * before the request line are skipped; the end of the stream throws.
     */
    final void readRequest() throws IOException {
        response = null;
        cacheEntry = null;
        flags = 0;
        requestHeaders = secure ? new HttpsRequest() : new RequestWriter();
        LineReader reader = new LineReader(inputStream);
        String line;
        while ((line = reader.readLine()) == null) {
        }
        String header;
        while ((header = reader.readLine()) != null) {
            requestHeaders.addHeaderLine(header);
        }
        // the Host header must be known before HttpsRequest makes the URL absolute
        url = requestHeaders.setRequestLine(line);
        int length;
        if ((length = requestHeaders.getContentLength()) > 0) {
            byte[] body = new byte[length];
            for (int pos = 0, read; pos < length; pos += read) {
                if ((read = inputStream.read(body, pos, length - pos)) == -1) {
                    throw new IOException("request body incomplete");
                }
            }
            requestHeaders.setBody(body, false);
        }
    }

    /**
     * Answers a request for a remote URL: the cache browser, the program's own site, blocked
     * advertising, else the page online or from the cache folders.
     */
    final void handleRequest() throws IOException {
        try {
            String host = url.getHostname();
            if (host.equals(options.domain) || (options.isLsComandShort && host.equals(options.lsComandShort))) {
                RequestParams params = parseQuery();
                DirectoryListing2 listing = new DirectoryListing2(this, params.get("target", null));
                sendOk(listing.renderSearchPage(filter(params),
                    params.get("d", params.get("domain", null)), listing.listTopDirs()));
                return;
            }
            cacheEntry = new ArchiveReader(url, settings.directories, settings.compiledDns,
                settings.compiledIp, settings.ruleMode, settings.compiledRules);
            if (options.lsComandDir.equals(url.getFile())) {
                handleListing();
                return;
            }
            if (cacheEntry.isEnabled() && new AssistantRequestHandler(this).handle(url)) {
                return;
            }
            if (cacheEntry.isDone()) {
                // an advertising rule blocks the URL
                sendStatus(404, HtmlPages.getFilterPage(cacheEntry));
                return;
            }
            if (!url.isSchemeCode(0) && !url.isSchemeCode(1) && !url.isSchemeCode(3)) {
                sendStatus(501, HtmlPages.getHttpsPage(cacheEntry, url.getScheme()));
                return;
            }
            if (prepareResponse()) {
                if (cacheEntry.exists()) {
                    flushHeaders();
                    if (hasBody()) {
                        connector.writeBody(outputStream);
                    }
                    connector.close();
                }
                else {
                    sendFetched();
                }
                if (options.isHistoryOnline && settings.isOnline && response.isContentType("text/html")) {
                    RequestLogger.instance.logRequest(requestHeaders);
                }
                if (options.isLogBrowser) {
                    logStatus();
                }
            }
        }
        catch (IOException e) {
            if (options.isLogError) {
                logError(null, e);
            }
            throw e;
        }
        finally {
            dumpDebug();
            if (cacheEntry != null) {
                options.options.finishTransfer(cacheEntry, response);
            }
        }
    }

    /**
     * Streams a response fetched online to the browser; a 200 of a URL the archival rules keep
     * goes into the cache file at the same time.
     */
    private void sendFetched() throws IOException {
        if (response.hasStatusCode(399)) {
            sendFtpListing();
            return;
        }
        if (response.getContentLength() < 0) {
            // the browser reads a body of unknown length until the connection closes
            connection.finish2();
        }
        flushHeaders();
        if (!hasBody()) {
            return;
        }
        if ((flags & 8) != 0) {
            connection.writeTo(outputStream, cacheEntry.getFile(), settings.isStopBrowserDeletFile);
        }
        else {
            connection.writeBody(outputStream);
        }
        if (response.hasStatusCode(302)) {
            getRedirectUrl();
        }
        else if ((flags & 8) != 0 && settings.prefetchDepth > 0 && response.isContentType("text/html")
                 && cacheEntry.getFile().isFile()) {
            // prefetch the links of the page just stored
            connector.openFile(cacheEntry.getFile(), "close");
            if (cache == null) {
                cache = new LinkCollector(this);
            }
            cache.load(connector.readBody(), url, settings);
            prefetch(settings.prefetchDepth);
        }
    }

    /** An FTP folder (FtpTransfer answers it with 399): its listing as a page of links. */
    private void sendFtpListing() throws IOException {
        FtpEntry[] entries = ((FtpTransfer) connection).listDirectory();
        StringBuffer rows = new StringBuffer(100 * entries.length + 10);
        for (int i = 0; i < entries.length; i++) {
            String name = entries[i].getKey() + (entries[i].selected ? "/" : "");
            rows.append("<tr><td><a href='").append(name).append("'>").append(name).append("</a></td><td>")
                .append(entries[i].rank > 0 ? Integer.toString(entries[i].rank) : "").append("</td><td>")
                .append(entries[i].note != null ? entries[i].note : "").append("</td></tr>\n");
        }
        sendOk(HtmlPages.getTablePage(rows));
    }

    /**
     * Makes response ready without sending it: from the cache file when the surf set is offline,
     * the URL is internal or the cached copy is fresh, else online. Returns false when the request
     * is already answered (not found). After it, cacheEntry.exists() tells a cached answer.
     */
    protected boolean prepareResponse() throws IOException {
        flags = 0;
        cacheEntry.execute();
        cacheEntry.process();
        cacheEntry.finish();
        boolean cached = cacheEntry.exists();
        boolean local = isInternalUrl() || !settings.isOnline;
        String modified = null;
        long compressedSize = -1;
        File file = null;
        if (cached) {
            applyCookies(settings.isCookieFromServer);
            long expiry;
            String contentType;
            if ((contentType = response.getContentType()) == null) {
                expiry = settings.effectiveLimit;
            }
            else if ("text/html".equals(contentType)) {
                expiry = settings.htmlReloadTime;
                if (settings.isHtmlReloadSize) {
                    compressedSize = response.getContentLength();
                }
            }
            else {
                expiry = settings.gifReloadTime;
                if (settings.isGifReloadSize) {
                    compressedSize = response.getContentLength();
                }
            }
            file = cacheEntry.getFile();
            if (local || (file.lastModified() + expiry >= System.currentTimeMillis()
                          && !response.hasStatusCode(302))) {
                return true;
            }
            modified = response.getLastModified();
        }
        else if (local) {
            sendNotFound("Not Found", false);
            return false;
        }

        boolean store = cacheEntry.isCacheable() && !requestHeaders.hasMethod(RequestWriter.HEAD);
        if (store) {
            // the cache file needs the whole body
            requestHeaders.removeHeader("If-Modified-Since");
            requestHeaders.removeHeader("If-None-Match");
            requestHeaders.removeHeader("If-Range");
            requestHeaders.removeHeader("Range");
        }
        if (modified != null) {
            requestHeaders.setHeader("If-Modified-Since", modified);
        }
        try {
            connect();
        }
        catch (Exception e) {
            if (connection != null) {
                connection.close();
            }
            if (options.isLogError) {
                logError(null, e);
            }
            if (cached) {
                // the cached copy stands in for the page
                return true;
            }
            String message = e.getMessage();
            sendNotFound(message != null ? message : e.getClass().getName(), true);
            return false;
        }
        fetchCount++;
        flags = 1;
        if (cached) {
            if (response.hasStatusCode(304)) {
                ExtendedRequest.touchFile(file);
                response = connector.response;
                return true;
            }
            if ((modified != null && modified.equals(response.getLastModified()))
                || (compressedSize != -1 && compressedSize == response.getContentLength())) {
                ExtendedRequest.touchFile(file);
                connection.close();
                response = connector.response;
                return true;
            }
            connector.close();
            cacheEntry.commit();
        }
        if (store && response.hasStatusCode(200)) {
            flags = cached ? 10 : 8;
        }
        else {
            flags = 4;
            if (response.getStatusCode() == 404 && options.isHistoryFileNotFound) {
                RequestLogger.instance.logFailedRequest(this);
            }
        }
        return true;
    }

    /**
     * A page neither in the cache nor to be fetched: recorded in the offline history as the
     * settings say, logged as not found, answered by the Not Found page.
     */
    private void sendNotFound(String code, boolean online) throws IOException {
        boolean recorded = false;
        if (!online && options.isHistoryOffline
            && (url.hasBody() ? options.isHistoryOfflineFormPost : url.getQuery() == null || options.isHistoryOfflineFormGet)) {
            RequestLogger.instance.logRequestWithReferer(requestHeaders);
            recorded = true;
        }
        if (options.isHistoryFileNotFound) {
            RequestLogger.instance.logFailedRequest(this);
        }
        sendStatus(404, HtmlPages.getNotFoundPage(code, cacheEntry, online, !recorded));
    }

    /**
     * The ls command below a directory of any host: its listing, the icon of a folder (?dir), or
     * the first page stored below it (?html=index).
     */
    private void handleListing() throws IOException {
        RequestParams params = parseQuery();
        StringBuffer sb = new StringBuffer(100);
        url.appendWithPath(sb);
        String directory = sb.toString();
        ArchiveReader entry = new ArchiveReader(new Url(directory), settings.directories, null, null, 0, null);
        String path = entry.getFilePath();
        DirectoryListing2 listing = new DirectoryListing2(this, params.get("target", null));
        if (params.has("dir")) {
            sendBytes(IconResources.imageData[path != null && listing.existsInRoots(path) ? 14 : 21], "image/png");
            return;
        }
        String found;
        if ("index".equals(params.get("html", null)) && path != null
            && (found = listing.findFile(directory, path)) != null) {
            redirect(found);
            return;
        }
        sendOk(listing.renderPage(filter(params), path, params));
    }

    /** The query of the URL, decoded; a repeated key keeps its first value. */
    private RequestParams parseQuery() {
        RequestParams params = new RequestParams(0);
        String query;
        if ((query = url.getQuery()) != null) {
            for (StringTokenizer st = new StringTokenizer(query, "&"); st.hasMoreTokens();) {
                String pair = st.nextToken();
                int pos = pair.indexOf('=');
                String key = decode(pos == -1 ? pair : pair.substring(0, pos));
                if (!params.has(key)) {
                    params.put(key, pos == -1 ? null : decode(pair.substring(pos + 1)));
                }
            }
        }
        return params;
    }

    /** The filter text: the q parameter, else a query without '=' as the letter links give it. */
    private String filter(RequestParams params) {
        String query = url.getQuery();
        return params.get("q", query != null && query.indexOf('=') == -1 ? decode(query) : null);
    }

    private static String decode(String s) {
        try {
            return URLDecoder.decode(s, "UTF-8").trim();
        }
        catch (Exception e) {
            return s;
        }
    }

    /** HEAD requests and the answers 1xx, 204 and 304 have no body. */
    private boolean hasBody() {
        int code = response.getStatusCode();
        return !requestHeaders.hasMethod(RequestWriter.HEAD) && code >= 200 && code != 204 && code != 304;
    }

    /**
     * Fetches requestHeaders online into response and connection without sending anything; the
     * caller reads the body.
     */
    final void handleInternalRequest() throws IOException, FetchException {
        url = requestHeaders.getUrl();
        connect();
    }

    /**
     * Keep-alive asked by the browser and kept by the answer, whose body has a known length.
     */
    final boolean isReusable() {
        return requestHeaders != null && response != null && requestHeaders.isKeepAlive()
            && response.isKeepAlive() && response.getContentLength() >= 0;
    }

    final void close() {
        try {
            inputStream.close();
        }
        catch (Exception e) {
        }
        try {
            outputStream.close();
        }
        catch (Exception e) {
        }
        try {
            socket.close();
        }
        catch (Exception e) {
        }
        if (connection != null) {
            connection.close();
        }
        connector.close();
    }

    final void sendStatus(int code, String html) {
        sendWithStatus(code, html.getBytes(StandardCharsets.UTF_8), "text/html", "UTF-8");
    }

    final void sendOk(String html) {
        sendStatus(200, html);
    }

    /** A null type sends no Content-Type. */
    final void sendBytes(byte[] data, String contentType) {
        sendWithStatus(200, data, contentType, null);
    }

    /** Write errors are thrown unchecked, as the answer is lost anyway. */
    final void sendWithStatus(int code, byte[] body, String contentType, String charset) {
        response = new HttpResponse(code);
        response.setContentType(contentType, charset);
        response.setContentLength(body.length);
        response.setConnection(requestHeaders.getConnectionType());
        try {
            flushHeaders();
            outputStream.write(body);
            outputStream.flush();
        }
        catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    final void redirect(Object location) {
        response = new HttpResponse(302);
        response.addHeader("Location", location.toString());
        response.setContentLength(0);
        response.setConnection(requestHeaders.getConnectionType());
        try {
            flushHeaders();
        }
        catch (IOException e) {
            throw sneakyThrow(e);
        }
    }

    /** Sends the status line and the headers of response. */
    final void flushHeaders() throws IOException {
        outputStream.write(response.toBytes());
        outputStream.flush();
    }

    final void writeLine(StringBuffer buffer) {
        log.logInfo(buffer.append('\n').toString());
    }

    /** Rethrows the given throwable without wrapping it, checked or not. */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
