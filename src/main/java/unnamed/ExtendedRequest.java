/*
 * Base for objects that carry one URL fetch. connect picks a connection by the URL's scheme code
 * and an address from a per-request proxy script or the settings, then stores what the connection
 * returns in response. getRedirectUrl resolves a Location header, probes the target through a new
 * ArchiveReader, and may write a redirect record into the old entry's cache file. applyCookies
 * instead builds response from the cached file and replays stored cookies, while prefetch passes
 * links from cache into the shared DownloadQueue. url, requestHeaders, cacheEntry and cache must
 * be set before the methods that read them, and subclasses supply writeLine.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.RandomAccessFile;
import java.net.URL;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class ExtendedRequest {
    public Settings2 settings;
    /**
     * Shared AppConfig instance; its enabled, compressed and isClientServerFrame flags change how
     * keys are compared, whether redirects are logged and whether dumpDebug writes anything.
     */
    protected AppConfig options=AppConfig.INSTANCE;
    protected RequestWriter requestHeaders;
    protected HttpResponse response;
    public Url url;
    /**
     * Cache record for url; getRedirectUrl replaces it with the target's record when that target
     * is itself a redirect.
     */
    ArchiveReader cacheEntry;
    /**
     * Kept between connect calls and reused while checkStatus accepts the code the scheme needs;
     * otherwise it is closed and replaced.
     */
    SocketMessageSource connection;
    /**
     * Used only by applyCookies to open cached files; it is cast to HttpMessageSource there to
     * read the request stored with a file.
     */
    FileMessageSource connector=new FileMessageSource();
    /**
     * Set only in dynamic mode; when non-null, its findProxy result overrides every fixed address
     * in settings.
     */
    private CompiledPacScript cacheStore=null;
    /**
     * Null until assigned; prefetch reads its link lists and fails into its catch if it is still
     * null.
     */
    protected LinkCollector cache=null;
    MessageSink log=MessageSink.instance;
    protected DownloadQueue cacheCleaner=DownloadQueue.INSTANCE;
    /**
     * Counter shared by all instances; each constructor increments it and takes the new value as
     * its id, so the first request gets id 1.
     */
    public static int requestCount=0;

    protected int id;
    protected int depth;
    /**
     * Bits read by logStatus: 8 marks a write, with 2 meaning update, and 4 marks a load.
     */
    protected int flags=0;
    /**
     * Picks the label used by logMessage and dumpDebug: 1 Browser, 2 Prefetch, 3 Mirror; any other
     * value adds no label.
     */
    protected int kind;

    /**
     * Right after the increment requestCount equals this request's id, so the proxy script is
     * loaded for that number.
     */
    ExtendedRequest(Settings2 settings) {
        this.settings=settings;
        id=++requestCount;
        depth=0;
        if (settings.dynamicMode) {
            cacheStore=settings.loadProxyScript(requestCount);
        }
    }

    /**
     * Throws IOException for any scheme code other than 0, 1 or 3, before the current connection
     * is touched.
     */
    protected final void connect() throws IOException, FetchException {
        HostPort address;
        // pick a route and reuse the current connection only if it fits the scheme
        switch (url.getSchemeCode()) {
        // Code 0 always ends up with a DirectConnection; address is the proxy, if any, and may be
        // null.
        case 0:
            address=cacheStore!=null ? cacheStore.findProxy(url) : settings.
                proxyAddress;
            if (connection!=null && !connection.checkStatus(0)) {
                connection.close();
                connection=null;
            }
            if (connection==null) {
                connection=new DirectConnection();
            }
            break;
        // Code 1 with a route uses a DirectConnection checked against status 0, the same as code
        // 0.
        case 1:
            if ((address=cacheStore!=null ? cacheStore.findProxy(url) : settings.
                 ftpAddress) !=null) {
                if (connection!=null && !connection.checkStatus(0)) {
                    connection.close();
                    connection=null;
                }
                if (connection==null) {
                    connection=new DirectConnection();
                }
            }
            else {
                // With no route, code 1 needs an FtpTransfer instead of a DirectConnection.
                if (connection!=null && !connection.checkStatus(1)) {
                    connection.close();
                    connection=null;
                }
                if (connection==null) {
                    connection=new FtpTransfer();
                }
            }
            break;
        // Code 3 with a route needs a connection that passes status 30 and creates an
        // SslTunnelConnection; without a route it checks status 3 and creates an SslConnection.
        case 3:
            if ((address=cacheStore!=null ? cacheStore.findProxy(url) : settings.
                 socksAddress) !=null) {
                if (connection!=null && !connection.checkStatus(30)) {
                    connection.close();
                    connection=null;
                }
                if (connection==null) {
                    connection=new SslTunnelConnection();
                }
            }
            else {
                if (connection!=null && !connection.checkStatus(3)) {
                    connection.close();
                    connection=null;
                }
                if (connection==null) {
                    connection=new SslConnection();
                }
            }
            break;
        default:
            throw new IOException("unknown protocol");
        }
        // The route chosen above, possibly null, is passed along with the request headers, and the
        // result replaces any earlier response.
        response=connection.process(address, requestHeaders, settings);
    }

    /**
     * True only when the cache entry is enabled and either the parent domain is "wa" or the path
     * starts with one of the three prefixes; path is read only when the domain test fails.
     */
    protected final boolean isInternalUrl() {
        String path;
        if (cacheEntry.isEnabled() &&
            ("wa".equals(url.getParentDomain()) ||
             (path=url.getPath()).startsWith("/bookmark/") ||
             path.startsWith("/GalroVan/search/") ||
             path.startsWith("/GalroVan/mirror/"))) {
            return true;
        }
        return false;
    }

    /**
     * Returns the absolute redirect target, or null when there is no Location header or the
     * target's cache record is itself a redirect.
     */
    final String getRedirectUrl() {
        String location;
        // With no Location, cacheEntry gets a SimpleRule built from null before null is returned.
        if ((location=response.getHeader("Location")) ==null) {
            cacheEntry.rule=new SimpleRule(null);
            return null;
        }
        String base=url.getSpec();
        try {
            location=new URL(new URL(base), location).toString();
        }
        catch (Exception ignored) {
        }

        if (location.equals(new StringBuffer(150).append(base).append('/').
                            toString())) {
            return location;
        }
        Url newUrl=new Url(location);
        // A target equal to base plus one entry of IGNORED_SUFFIXES also returns before the cache
        // is probed.
        if (location.startsWith(base)) {
            String suffix=location.substring(base.length());
            for (int i=ArchiveReader.IGNORED_SUFFIXES.length;
                 i-->0; ) {
                if (ArchiveReader.IGNORED_SUFFIXES[i].equals(suffix)) {
                    return location;
                }
            }

        }
        // Read now, before cacheEntry can be replaced further down.
        boolean cacheable=cacheEntry.isCacheable();

        try {
            // Builds the target's cache record with the same directories, DNS, IP and rule
            // settings as this request.
            ArchiveReader cacheTemp=new ArchiveReader(newUrl,
                settings.directories,
                settings.compiledDns,
                settings.compiledIp,
                settings.ruleMode,
                settings.compiledRules);
            cacheTemp.execute();
            // A redirect target is handed to finishTransfer and becomes this request's cacheEntry,
            // and null tells the caller not to follow it.
            if (cacheTemp.isRedirect()) {
                options.options.finishTransfer(cacheTemp, null);
                cacheEntry=cacheTemp;
                return null;
            }
            if (this.settings.ruleMode>0 && this.settings.isOnline) {
                cacheTemp.process();
                // A record is written only when the keys differ (ignoring case, or exactly when
                // options.enabled is set), the target is not the Referer, and both entries are
                // cacheable.
                if ((!cacheEntry.getKey().equalsIgnoreCase(cacheTemp.getKey()) ||
                     (options.enabled &&
                      !cacheEntry.getKey().equals(cacheTemp.getKey()))) &&
                    !location.equals(requestHeaders.getHeader("Referer")) &&
                    cacheable) {
                    if (cacheTemp.isCacheable()) {
                        // store the redirect in the cache file of the old entry
                        try {
                            OutputStream stream;
                            // The old entry's file gets a 302 status with the Location line, a
                            // separator, then the request headers with cookies.
                            cacheEntry.getFile().getParentFile().mkdirs();
                            (stream=new FileOutputStream(cacheEntry.
                                getFile())).
                                write(requestHeaders.bufferToBytes(
                                    new StringBuffer(200).append(
                                    "302\nLocation:").append(location).append(
                                    "\n\n*/\n--!<")));
                            stream.write(requestHeaders.toBytesWithCookies());
                            stream.flush();
                            stream.close();
                        }
                        catch (Exception ignored) {
                        }

                    }
                }
            }
            // With options.compressed set, logs id/depth, the old URL and the target through
            // writeLine.
            if (options.compressed) {
                writeLine(new StringBuffer(200).append(id).append('/').append(
                    this.depth).append(" location ").append(url).append(
                    " > ").append(location));
            }
        }
        catch (Exception ignored) {
        }

        // Failures while probing or writing are swallowed, and the resolved target is still
        // returned.
        return location;
    }

    /**
     * Fills response from cacheEntry's file; when cookiesAllowed is true and the request stored
     * with that file had a Cookie header, those cookies come back as Set-Cookie headers.
     */
    protected final void applyCookies(boolean cookiesAllowed) throws IOException {
        // Entries with no cached file leave response null, which callers must check.
        if (!cacheEntry.exists()) {
            response=null;
        }
        else {
            // The cached file is opened with the connection type of the current request headers.
            response=connector.openFile(cacheEntry.getFile(),
            requestHeaders.getConnectionType());
            String cookieHeader;
            if (cookiesAllowed &&
                ( (HttpMessageSource) connector).request != null &&
                (cookieHeader=( (HttpMessageSource) connector).request.
                 getHeader("Cookie")) !=null) {
                new ParamParser();
                Map cookieMap=ParamParser.parseParams(cookieHeader);
                String oldCookies;
                // When the current request sends no cookies, every stored cookie is replayed; a
                // cookie with a null value gives "name=;".
                if ((oldCookies=requestHeaders.getHeader("Cookie")) ==null) {
                    Iterator iterator=cookieMap.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry;
                        StringBuffer buffer1=new StringBuffer(30).append(
                            (entry=(Map.Entry)iterator.next()).getKey()).
                            append('=');
                        if (entry.getValue() !=null) {
                            buffer1.append(entry.getValue());
                        }
                        response.addHeader("Set-Cookie",
                                           (Object) buffer1.append(';').toString());
                    }
                }
                else {
                    // Otherwise only stored cookies whose names the current Cookie header lacks
                    // are added, so none is sent twice.
                    Map existingCookies=ParamParser.parseParams(oldCookies);
                    Iterator cookie2=cookieMap.entrySet().iterator();
                    while (cookie2.hasNext()) {
                        Map.Entry entry1;
                        if (!existingCookies.containsKey(
                            (entry1=(Map.Entry)cookie2.next()).getKey())) {
                            StringBuffer buffer2=new StringBuffer(30).append(
                                entry1.getKey()).append('=');
                            if (entry1.getValue() !=null) {
                                buffer2.append(entry1.getValue());
                            }
                            response.addHeader("Set-Cookie",
                                               (Object) buffer2.append(';').toString());
                        }
                    }
                }
            }
        }
    }

    final void prefetch(int level) {
        // Runs only for level > 0 with isOnline and ruleMode > 0. Larger levels also queue
        // plain links.
        if (level>0 && settings.isOnline && settings.ruleMode>0) {
            try {
                // collectResources runs first, then the link lists below are read from cache.
                cache.collectResources();
                // Plain links are queued only from level 2 up, and are filtered first unless the
                // URL is internal.
                if (level>1) {
                    List linkList=cache.getLinks();
                    if (!isInternalUrl()) {
                        // 0 keeps links on the same hostname under this URL's path, e.g. from
                        // /docs/ it keeps /docs/a and drops /img/b; 1 keeps the same hostname; 2
                        // keeps links passing matchesDomainAndTld; any other value keeps all.
                        switch (settings.prefetchFollow) {
                        case 0:
                            Iterator iterator=linkList.iterator();
                            while (iterator.hasNext()) {
                                Url linkUrl;
                                if ( (linkUrl= ( (ArchiveReader)iterator.next()).
                                      getUrl()).matchesHostname(this.url.
                                    getHostname()) &&
                                    linkUrl.getPath().startsWith(url.
                                    getPath())) {
                                    continue;
                                }
                                iterator.remove();
                            }

                            break;
                        case 1:
                            Iterator iterator2=linkList.iterator();
                            while (iterator2.hasNext()) {
                                if ( ( (ArchiveReader)iterator2.next()).getUrl().
                                    matchesHostname(url.getHostname())) {
                                    continue;
                                }
                                iterator2.remove();
                            }

                            break;
                        case 2:
                            Iterator iterator3=linkList.iterator();
                            while (iterator3.hasNext()) {
                                if ( ( (ArchiveReader)iterator3.next()).getUrl().
                                    matchesDomainAndTld(url.getHost(),
                                                        url.getDomain())) {
                                    continue;
                                }
                                iterator3.remove();
                            }
                        }
                    }
                    // Filtered links go in at the current level with true as the last argument;
                    // the three lists below pass false.
                    cacheCleaner.enqueue(linkList, this.url.getSpec(), settings,
                                         level, true);
                }
                // Links with includes go one level deeper, while includes and imports are queued
                // at level 0.
                cacheCleaner.enqueue(cache.getLinksAndIncludes(),
                                     this.url.getSpec(), settings, level+1,
                                     false);
                cacheCleaner.enqueue(cache.getIncludes(), this.url.getSpec(),
                                     settings, 0, false);
                cacheCleaner.enqueue(cache.getImports(), this.url.getSpec(),
                                     settings, 0, false);
            }
            catch (Exception ignored) {
            }

            // Runs even when collecting or queuing threw, since that catch swallows the error.
            cacheCleaner.dispatchWorkers(0);
        }
    }

    // rewrites the first byte to update the file's modification time
    protected static void touchFile(File file) {
        try {
            RandomAccessFile fileAccess;
            // The first byte is read and written back at offset 0, so contents stay the same; any
            // error is ignored.
            int value=(fileAccess=new RandomAccessFile(file, "rw")).read();
            fileAccess.seek(0L);
            fileAccess.write(value);
            fileAccess.close();
        }
        catch (Exception ignored) {
        }
    }

    /**
     * Needs a non-null response. Bit 8 is tested first, so flags 10 (8|2) gives "update", 12 (8|4)
     * gives "save", 4 gives "load", 0 the text of Messages entry 1080, and anything else "check".
     */
    public void logStatus() {
        writeLine(new StringBuffer(200).append(id).append('/').
                  append(this.depth).append(' ').append(
                      (this.flags & 8) !=
                      0 ?
                      (this.flags & 2) !=
                      0 ? "update " : "save " :
                      (this.flags & 4) !=
                      0 ? "load " :
                      this.flags==0 ? Messages.get(1080) : "check ").
                  append(url).append(' ').append(response.getStatusLine()));
    }

    /**
     * Callers pass text without a trailing newline; the subclass chooses where it goes.
     */
    abstract void writeLine(StringBuffer buffer);

    /**
     * A null exception logs only the header. Otherwise the simple class name cut before
     * "Exception" or "Error" is added with the message, e.g. java.io.IOException with "closed"
     * gives " (IO: closed)". Nothing is logged when the message is null or no name is left, as for
     * java.lang.Exception.
     */
    final void logError(String header, Exception exception) {
        if (exception==null) {
            logMessage(header, null);
        }
        else {
            String detail;
            String exceptionType;
            int lastDot;
            if ( (detail=exception.getMessage()) !=null &&
                (lastDot= (exceptionType= (exception.getClass().toString())).
                 lastIndexOf('.')+1)>0) {
                int classEnd;
                if ( (classEnd=exceptionType.lastIndexOf("Exception")) == -1) {
                    classEnd=exceptionType.lastIndexOf("Error");
                }
                if (lastDot<classEnd) {
                    logMessage(header,
                               new StringBuffer(100).append(" (").append(
                                   exceptionType.substring(lastDot, classEnd)).
                               append(": ").append(detail).append(')').toString());
                }
            }
        }
    }

    /**
     * Builds "id/depth", the kind label, the header, the URL and the detail, and sends them as a
     * warning; nothing separates header from URL, so the header carries its own spacing.
     */
    final void logMessage(String header, String detail) {
        StringBuffer buffer=new StringBuffer(100).append(id).append('/').
            append(this.depth);

        switch (kind) {
        case 1:
            buffer.append(" Browser: ");
            break;
        case 2:
            buffer.append(" Prefetch: ");
            break;
        case 3:
            buffer.append(" Mirror: ");
            break;
        }

        if (header!=null) {
            buffer.append(header);
        }
        buffer.append(url);
        if (detail!=null) {
            buffer.append(detail);
        }
        log.logWarning(buffer.append('\n').toString());
    }

    /**
     * Only in client/server frame mode, where log is a MainFrame; holding browserArea's lock keeps
     * whole dumps from mixing.
     */
    protected final void dumpDebug() {
        if (!options.isClientServerFrame) {
            return;
        }
        synchronized (((MainFrame)log).browserArea) {
            try {
                StringBuffer buffer=new StringBuffer(1000);
                switch (kind) {
                case 1:
                    buffer.append("Browser ");
                    break;
                case 2:
                    buffer.append("Prefetch ");
                    break;
                case 3:
                    buffer.append("Mirror ");
                    break;
                }
                if (url!=null) {
                    buffer.append(' ').append(url.getSpec());
                }
                buffer.append('\n');
                if (requestHeaders!=null) {
                    buffer.append(requestHeaders.toString());
                }
                buffer.append('\n');
                if (response!=null) {
                    buffer.append(response.toString());
                }
                else {
                    // A missing response is shown as the text of Messages entry 1094; any
                    // exception is ignored.
                    buffer.append(Messages.get(1094)).append(
                        '\n');
                }
                ((MainFrame)log).browserArea.
                    append(buffer.append("-------\n\n").toString());
            }
            catch (Exception ignored) {
            }

        }
    }
}
