/*
 * Runs an update pass over a site in one of two modes, chosen by whether an update archive is set.
 * The constructor swaps the site's directories to the cache archive alone, or to the update
 * archive and then the cache archive, and in update mode opens the report files. fetchAll then
 * works through the pending map in rounds until it is empty or state leaves 1. Cache mode reads
 * stored responses from responseCache, while update mode hands each round to touchFile, which
 * sends requests and writes changed pages to the report. All steps share inherited fields such as
 * currentFetch, currentUrl, response, pending, completed and visited. onFinished closes the
 * reports, restores the directories and unlocks the config.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

public final class UpdateTask extends AbstractFetchThread {
    /** Output files of the site, restored when the task finishes. */
    private File[] savedFiles;

    /**
     * When updateFlag is set and an update archive is given, the update archive's directory is
     * emptied before any report is opened.
     */
    public UpdateTask(UpdateSettingsPanel owner, UpdateSetOptions config, boolean updateFlag) {
        super(owner, config, "/update/");
        this.actionButton.setText(Messages.get(173));
        appendLog(2, new StringBuffer(100).append(Messages
                .get(280)).append(' ').append(site).append('\n')
                .append(Messages.get(262)).append(' ').append(config.cacheArchive)
                .append('\n').toString());
        // savedFiles keeps the site's own directories so that onFinished can put them back after
        // the swap below.
        savedFiles = site.directories;
        // A null updateArchive selects cache mode, which opens no report files and searches only
        // the cache archive.
        boolean toCache = config.updateArchive == null;
        if (toCache) {
            site.directories = new File[] { config.cacheArchive };
        } else {
            appendLog(2, new StringBuffer(50).append(Messages
                    .get(260)).append(' ').append(config.updateArchive).append('\n').toString());
            if (updateFlag) {
                deleteRecursively(config.updateArchive);
            }
            try {
                // openOutput supplies outputStream, written next; the header records the update
                // set, the site, and the archive paths that CacheArchiveFiles.archivePath derives
                // from environment.tempDir.
                openOutput("report/update/");
                new CacheArchiveFiles();
                StringBuffer buffer = LicenseManager.buildLicenseHeader(
                        "MM3-GalroVan Update ", 1).append("updateSet=")
                        .append(((CaptureSet) config).name).append(
                                "\r\nsurfSet=").append(site.name).append(
                                "\r\ncacheArchiv=").append(
                                CacheArchiveFiles.archivePath(environment.tempDir,
                                        config.cacheArchive)).append(
                                "\r\nupdateArchiv=").append(
                                CacheArchiveFiles
                                        .archivePath(environment.tempDir,
                                                config.updateArchive)).append(
                                "\r\n\r\n");
                // The header is written as UTF-8 with CRLF line ends and ends in a blank line.
                outputStream.write(buffer.toString().getBytes("UTF-8"));
            } catch (Exception e) {
                // On any failure the partial report is deleted and both stream fields are nulled,
                // so onFinished skips closing them; the three controls are disabled and state
                // becomes 4, so no fetch loop starts, since they all require state 1.
                logException(Messages.format(
                        175, new StringBuffer().append("report/update/").append(
                                config.reportFileName).toString()), e);
                if (outputFile != null) {
                    try {
                        outputFile.delete();
                    } catch (Exception e1) {
                    }
                }
                outputFile = null;
                outputStream = null;
                setControlEnabled(actionButton, false);
                setControlEnabled(scrollCheckBox, false);
                setControlEnabled(cancelButton, false);
                state = 4;
            }
            // The fileNotFound report is opened only when isHistoryFileNotFound is set. If its header
            // fails to write, cacheFile and cacheStream are nulled, so onFinished skips it.
            if (environment.isHistoryFileNotFound) {
                openCacheFile("report/update/fileNotFound/");
                if (cacheStream != null) {
                    StringBuffer buffer = LicenseManager.buildLicenseHeader(
                            "MM3-GalroVan Update ", 1).append("updateSet=")
                            .append(((CaptureSet) config).name).append(
                                    "\r\nsurfSet=").append(site.name).append(
                                    "\r\n\r\n");
                    try {
                        cacheStream.write(buffer.toString().getBytes("UTF-8"));
                    } catch (Exception e) {
                        logException(Messages.format(
                                175, new StringBuffer().append("report/update/")
                                        .append((String) null).toString()), e);
                        if (cacheFile != null) {
                            try {
                                cacheFile.delete();
                            } catch (Exception e1) {
                            }
                        }
                        cacheFile = null;
                        cacheStream = null;
                    }
                }
            }
            // In update mode the update archive is listed ahead of the cache archive in the site's
            // directories.
            site.directories = new File[] { config.updateArchive,
                    config.cacheArchive };
        }
        // The reuse times come in milliseconds from the parsers of the owner's two listeners; the
        // age strings in config are not read here.
        if (config.isReuseHtml) {
            htmlCacheTime = owner.dailyListener.parser.toMillis();
        }
        if (config.isReuseOther) {
            otherCacheTime = owner.weeklyListener.parser
                    .toMillis();
        }
        // noCacheTime takes the larger of the two ages. A field not set above keeps whatever value
        // it already had; for example, with only isReuseHtml set, otherCacheTime still counts as it
        // stands.
        if (config.isReuseHtml || config.isReuseOther) {
            noCacheTime = (htmlCacheTime > otherCacheTime) ? htmlCacheTime
                    : otherCacheTime;
        }
    }

    /**
     * Cache mode runs each round inline below, and update mode hands each round to touchFile;
     * either way the loop ends once pending is empty after a round or state is no longer 1.
     */
    protected final void fetchAll() {
        int n = 0;
        RequestContext context;
        int action;
        if (((UpdateSetOptions) config).updateArchive == null) {
            // Each round moves pending into completed and starts a fresh pending map, which link
            // scheduling fills for the next round; phase numbers the rounds in the log.
            while (state == 1 && !pending.isEmpty()) {
                completed = pending;
                pending = new TreeMap(urlComparator);
                // n starts at the round's size and drops by one per entry, so logRequest receives
                // the count still left in the round.
                n = completed.size();
                appendLog(0, Messages.format(167, new String[] {
                        Integer.toString(phase++), Integer.toString(n) }));
                Iterator i = completed.values().iterator();
                while (state == 1 && i.hasNext()) {
                    try {
                        context = (RequestContext) i.next();
                        currentFetch = context.request;
                        // The do loop repeats while currentFetch stays non-null, which lets a
                        // temporary redirect go on with its target as the next request.
                        do {
                            currentUrl = currentFetch.getUrl();
                            logRequest(n, verbose ? null : "");
                            lastMatch = null;
                            // A decision of 5 or 32 ends the request without opening anything;
                            // other values open the stored file.
                            if ((action = decideAction(context)) == 5) {
                                logSuccess();
                            } else if (action == 32) {
                                logFailure();
                            } else {
                                // No network request is made here; the status code and content
                                // type come from responseCache.openFile on the request's local
                                // file.
                                response = responseCache.openFile(currentFetch.getFile(), "keep-alive");
                                switch (response.getStatusCode()) {
                                case HttpURLConnection.HTTP_OK:
                                    // adjustAction may revise the decision now that the response
                                    // is known; 10 and 32 are logged without counting the page.
                                    int action2 = adjustAction(context, action);
                                    if (action2 == 10) {
                                        logSuccess();
                                    } else if (action2 == 32) {
                                        logFailure();
                                    } else {
                                        // Marking the key visited before scheduling links means
                                        // scheduleLinks gives hits 3 to links that point back to
                                        // this page.
                                        visited.add(currentFetch.getKey());
                                        // Only HTML with content, whose address the session rules
                                        // left alone, goes through queue.load and link
                                        // scheduling, and it is counted in cachedCount
                                        // instead of fetchedCount. The break leaves the switch;
                                        // the null currentFetch ends the do loop.
                                        if ("text/html".equals(response.getContentType()) && !currentFetch.isRedirect()) {
                                            referer = currentUrl.getSpec();
                                            EncodedText content;
                                            if ((content = responseCache.readBody()) != null) {
                                                queue.load(content, currentUrl, site);
                                                queue.collectResources();
                                                scheduleLinks();
                                                cachedCount++;
                                                currentFetch = null;
                                                break;
                                            }
                                        }
                                        // Non-HTML responses, redirect-flagged requests and HTML
                                        // whose body reads as null are counted as fetched.
                                        fetchedCount++;
                                    }
                                    currentFetch = null;
                                    break;
                                // For a 302 the target is resolved; it either becomes the next
                                // currentFetch or ends the chain.
                                case HttpURLConnection.HTTP_MOVED_TEMP:
                                    followRedirect2(true);
                                    break;
                                default:
                                    // Other status codes are logged with their value and end the
                                    // request.
                                    appendLog(3, Messages.format(160, Integer.toString(response.getStatusCode())));
                                    currentFetch = null;
                                }
                            }
                        } while (currentFetch != null);
                    } catch (Exception e) {
                        // An exception ends only the current entry, and the round goes on with the
                        // next one.
                        logException(null, e);
                    }
                    n--;
                }
                // Clearing the shared fields after each round leaves no stale request or response
                // for the next round or onFinished.
                currentFetch = null;
                currentUrl = null;
                request = null;
                response = null;
            }
        } else {
            // Each touchFile call runs one full round.
            while (state == 1 && !pending.isEmpty()) {
                touchFile();
            }
        }
    }

    protected final void onFinished() {
        // Only update mode opened the report stream and sent real requests, so only it closes the
        // stream and saves credentials and cookies.
        if (((UpdateSetOptions) config).updateArchive != null) {
            if (outputStream != null) {
                try {
                    outputStream.flush();
                    outputStream.close();
                } catch (Exception e) {
                }
            }
            saveCredentials();
            logCookies();
        }
        // Restoring savedFiles undoes the constructor's directory swap; the failure report and
        // summary are logged in both modes.
        site.directories = savedFiles;
        reportFailures();
        logSummary();
        // Cache mode produces no report, so the action button stays disabled.
        if (((UpdateSetOptions) config).updateArchive == null) {
            setControlEnabled(actionButton, false);
        } else {
            appendLog(2, Messages.format(155, new String[] { Integer.toString(writtenCount)}));
            // With at least one written entry, the report address is logged as the proxy address
            // plus /update/ and the report file name, and the action button comes back with a new
            // label; an empty report file is deleted instead.
            if (writtenCount > 0) {
                StringBuffer s = new StringBuffer(60);
                environment.appendProxyAddress(s);
                appendLog(2, Messages.format(
                        154, s.append("/update/")
                                .append(config.reportFileName).toString()));
                setControlEnabled(actionButton, true);
                actionButton.setText(Messages.get(168));
            } else {
                setControlEnabled(actionButton, false);
                if (outputFile != null) {
                    outputFile.delete();
                }
            }
            // The fileNotFound report is kept only when errorCount is non-zero; with zero errors
            // it is deleted.
            if (cacheFile != null) {
                if (errorCount == 0) {
                    cacheFile.delete();
                } else {
                    StringBuffer s = new StringBuffer(60);
                    environment.appendProxyAddress(s);
                    appendLog(2, Messages.format(
                            154, s.append("/update/fileNotFound/")
                                    .append(config.reportFileName).toString()));
                }
            }
        }
        // Unlocking the config and setting state 4 come after every report is closed or deleted.
        config.locked = false;
        owner.applyColors();
        state = 4;
        // With an exit parameter, the owner's close2 runs once the task has finished.
        if (owner.parameters.has("exit")) {
            owner.close2();
        }
    }

    /**
     * One round of update mode. It differs from fetchAll in using sendRequest and in
     * passing 401 and 407 to their handlers. The do loop repeats for as long as a handler or
     * followRedirect leaves currentFetch non-null.
     */
    private void touchFile() {
        int n;
        // This is the same round swap as in fetchAll: completed holds this round's entries and
        // pending collects the next.
        completed = pending;
        pending = new TreeMap(urlComparator);
        n = completed.size();
        appendLog(0, Messages.format(167, new String[] {
                Integer.toString(phase++), Integer.toString(n) }));
        boolean hasLinks;
        Iterator i = completed.values().iterator();
            RequestContext context;
            int action;
            while (state == 1 && i.hasNext()) {
                // Reset for each request. When waitBetween is on, it decides whether a countdown
                // is shown after the request.
                hasLinks = false;
                try {
                    context = (RequestContext) i.next();
                    currentFetch = context.request;
                    do {
                        currentUrl = currentFetch.getUrl();
                        logRequest(n, verbose ? null : "");
                        lastMatch = null;
                        if ((action = decideAction(context)) == 5) {
                            logSuccess();
                        } else if (action == 32) {
                            logFailure();
                        } else {
                            // The switch below reads the shared response field after sendRequest
                            // has run.
                            sendRequest(true);
                            switch (response.getStatusCode()) {
                            case HttpURLConnection.HTTP_OK:
                                int action2 = adjustAction(context, action);
                                if (action2 == 10) {
                                    logSuccess();
                                } else if (action2 == 32) {
                                    logFailure();
                                } else {
                                    visited.add(currentFetch.getKey());
                                    // notRoot is true for requests not flagged as redirects; only
                                    // those are parsed as HTML or written to the report by URL.
                                    boolean notRoot = !currentFetch.isRedirect();
                                    if ("text/html".equals(response.getContentType()) && notRoot) {
                                        referer = currentUrl.getSpec();
                                        boolean changed = false;
                                        // When currentFetch.exists() holds, the stored body is
                                        // parsed and only link scheduling can mark the page
                                        // changed; otherwise the body is read from the connection,
                                        // and storeResponse compares it with the cached copy.
                                        if (currentFetch.exists()) {
                                            queue.load(responseCache.readBody(), currentUrl, site);
                                            queue.collectResources();
                                            changed = scheduleLinksChecked();
                                        } else {
                                            // hasLinks marks a read from the connection, so a
                                            // countdown can follow when waitBetween is on.
                                            hasLinks = true;
                                            EncodedText content;
                                            if ((content = connection.readFile(currentFetch.getFile())) != null) {
                                                changed = storeResponse(content);
                                            }
                                        }
                                        // A changed page is written to the report with its own
                                        // URL, held in referer.
                                        if (changed) {
                                            writeRequest(referer);
                                        }
                                        referer = null;
                                        cachedCount++;
                                        currentFetch = null;
                                        break;
                                    } else if (!currentFetch.exists()) {
                                        onPageSaved();
                                        hasLinks = true;
                                        if (notRoot) {
                                            writeRequest(currentUrl.getSpec());
                                        }
                                    }
                                    fetchedCount++;
                                }
                                referer = null;
                                currentFetch = null;
                                break;
                            // The connection is closed before followRedirect; if that leaves
                            // currentFetch non-null, the do loop requests the target with referer
                            // set from currentUrl.
                            case HttpURLConnection.HTTP_MOVED_TEMP:
                                if (connection != null) {
                                    connection.close();
                                }
                                followRedirect(true);
                                referer = currentUrl.toString();
                                break;
                            case HttpURLConnection.HTTP_UNAUTHORIZED:
                                handleUnauthorized(true);
                                break;
                            case HttpURLConnection.HTTP_PROXY_AUTH:
                                handleProxyAuth(true);
                                break;
                            default:
                                // Other codes are written as error responses and end the request;
                                // the catch below writes exceptions the same way.
                                writeErrorResponse(true, null);
                                currentFetch = null;
                            }
                        }
                    } while (currentFetch != null);
                } catch (Exception e) {
                    writeErrorResponse(true, e);
                }
                n--;
                // The countdown runs only after requests that read from the connection or saved a
                // file, and only with waitBetween on.
                if (hasLinks && config.waitBetween) {
                    showCountdown();
                }
            }
        referer = null;
        currentFetch = null;
        currentUrl = null;
        request = null;
        response = null;
    }

    /**
     * Fetches the given files and collects the links found in their contents.
     */
    private Map fetchMap(Map files) {
        int n;
        // An empty map is returned as the same instance, so the caller's later additions go into
        // it.
        if ((n = files.size()) == 0) {
            return files;
        }
        // The returned links map replaces the caller's file map, so addresses found in import
        // bodies are fetched in turn by fetchAndExtract.
        Map links = new TreeMap(urlComparator);
        Iterator i = files.values().iterator();
        while (i.hasNext()) {
            try {
                currentFetch = (ArchiveReader) i.next();
                currentUrl = currentFetch.getUrl();
                do {
                    if (verbose) {
                        logRequest(n, "    ");
                    }
                    // The key is marked visited before the status check, so redirected and failed
                    // files are also recorded.
                    response = responseCache.openFile(currentFetch.getFile(), "keep-alive");
                    visited.add(currentFetch.getKey());
                    switch (response.getStatusCode()) {
                    case HttpURLConnection.HTTP_OK:
                        EncodedText content;
                        if ((content = responseCache.readBody()) != null) {
                            // Only 200 responses are scanned, and extractLinks adds what it finds
                            // to links.
                            extractLinks(content.toString(), links);
                        }
                        okCount++;
                        break;
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                        followRedirect2(verbose);
                        // In a do loop, continue jumps to the while test, so a redirect target, if
                        // any, is opened next without reaching the null assignment.
                        continue;
                    default:
                        if (verbose) {
                            appendLog(3, Messages.format(160, Integer.toString(response.getStatusCode())));
                        }
                    }
                    currentFetch = null;
                } while (currentFetch != null);
            } catch (Exception e) {
                // An exception ends only this file, and the loop goes on with the next one.
                logException(null, e);
            }
            n--;
        }
        currentFetch = null;
        currentUrl = null;
        request = null;
        response = null;
        return links;
    }

    /**
     * Follows the same loop as fetchMap but scans no bodies; it opens each file, follows
     * redirects, marks keys visited and counts 200 responses in okCount.
     */
    private void fetchAndExtract(Map files) {
        int n;
        if ((n = files.size()) == 0) {
            return;
        }
        Iterator i = files.values().iterator();
        while (i.hasNext()) {
            try {
                currentFetch = (ArchiveReader) i.next();
                currentUrl = currentFetch.getUrl();
                do {
                    if (verbose) {
                        logRequest(n, "    ");
                    }
                    response = responseCache.openFile(currentFetch.getFile(), "keep-alive");
                    visited.add(currentFetch.getKey());
                    switch (response.getStatusCode()) {
                    case HttpURLConnection.HTTP_OK:
                        okCount++;
                        break;
                    case HttpURLConnection.HTTP_MOVED_TEMP:
                        followRedirect2(verbose);
                        continue;
                    default:
                        if (verbose) {
                            appendLog(3, Messages.format(160, Integer.toString(response.getStatusCode())));
                        }
                    }
                    currentFetch = null;
                } while (currentFetch != null);
            } catch (Exception e) {
                logException(null, e);
            }
            n--;
        }
        currentFetch = null;
        currentUrl = null;
        request = null;
        response = null;
    }

    /**
     * Puts every valid, not yet known file of the collection into the map.
     */
    private void addCandidates(Collection candidates, Map files) {
        ArchiveReader file;
        for (Iterator i = candidates.iterator(); i.hasNext();) {
            if ((file = (ArchiveReader) i.next()).exists()) {
                String key = file.getKey();
                // The key serves as the map key, so a file seen twice keeps its later entry.
                if (!isKnown(key)) {
                    files.put(key, file);
                }
            }
        }
    }

    /**
     * Handles a parsed page in three stages: imports are fetched and scanned for more addresses,
     * those addresses and the includes are fetched, and the page's links are classified and
     * queued.
     */
    private void scheduleLinks() {
        Map files = new TreeMap(urlComparator);
        addCandidates(queue.getImports(), files);
        // hasLinks is taken before fetchMap replaces files, so the blank log line also follows
        // when only imports were fetched.
        boolean hasLinks = !files.isEmpty();
        files = fetchMap(files);
        addCandidates(queue.getIncludes(), files);
        fetchAndExtract(files);
        if (verbose && (hasLinks || !files.isEmpty())) {
            appendLog(2, "\r\n");
        }
        // The filter is chosen for the current page, so this must run while currentFetch still
        // holds it.
        UrlFilterSet filter = config.urlFilter.select(currentFetch);
        Map checked = new HashMap();
        boolean queueAll = false;
        // Each link gets a hits value: 2 if it failed before, 3 if visited, 1 if it is already
        // queued or matches a rule, or otherwise 0, which also sets queueAll.
        for (Iterator i = queue.getLinks().iterator(); i.hasNext();) {
            ArchiveReader request;
            if ((request = (ArchiveReader) i.next()).exists()) {
                String key = request.getKey();
                RequestContext context;
                if (failed.containsKey(key)) {
                    context = new RequestContext(filter, request, currentFetch);
                    context.hits = 2;
                } else if (visited.contains(key)) {
                    context = new RequestContext(filter, request, currentFetch);
                    context.hits = 3;
                } else {
                    // completed is searched before pending, so an entry of this round is used
                    // ahead of one for the next round.
                    context = (RequestContext) completed.get(key);
                    if (context == null) {
                        context = (RequestContext) pending.get(key);
                    }
                    if (context != null) {
                        // Reused entries drop their filter and description before being handed to
                        // queueDownloads.
                        context.hits = 1;
                        context.filter = null;
                        context.description = null;
                    } else {
                        context = new RequestContext(filter, request, currentFetch);
                        if (context.matchesRule() || context.matchesAltRules()) {
                            context.hits = 1;
                        } else {
                            queueAll = true;
                            context.hits = 0;
                        }
                    }
                }
                checked.put(key, context);
            }
        }
        queueDownloads(checked, queueAll, filter);
        // When queueDownloads leaves state at 3, queueRemaining is skipped.
        if (state == 3) return;
        queueRemaining();
    }

    /**
     * Stores the content and schedules its links.
     *
     * @return whether the stored content or the scheduled links changed
     */
    private boolean storeResponse(EncodedText content) {
        // The previous content is read only when the cached file is still open; a read failure counts as
        // no previous content.
        EncodedText lastContent = null;
        if (responseCache.stream != null) {
            try {
                lastContent = responseCache.readBody();
            } catch (Exception ignore) {
            }
        }
        boolean unchanged = false;
        boolean changed = false;
        if (lastContent != null) {
            // Identical bytes mark the content unchanged, so stored stays false. Differing bytes
            // ask queue.indexTags; with no previous content, stored becomes true after a
            // successful store.
            changed = (unchanged = Arrays.equals(lastContent.data, content.data)) ? false : queue.indexTags(lastContent);
        }
        boolean stored = false;
        try {
            // A failure while loading is swallowed and leaves stored false.
            queue.load(content, currentUrl, site);
            queue.collectResources();
            if (!unchanged) {
                // For example, differing bytes that indexTags reports as changed give stored =
                // queue.hasMatchingTag(); differing bytes not reported as changed give true.
                stored = changed ? queue.hasMatchingTag() : true;
            }
            if (verbose && stored) {
                appendLog(3, Messages.get(166));
            }
        } catch (Exception ignore) {
        }
        // The non-short-circuit | makes scheduleLinksChecked run even when stored is already true.
        boolean e = stored | scheduleLinksChecked();
        // Outside verbose mode the message is logged once for either cause; in verbose mode it was
        // logged above only when stored was true.
        if (!verbose && e) {
            appendLog(3, Messages.get(166));
        }
        return e;
    }

    /**
     * Classifies links the same way as scheduleLinks, but also runs processQueue and returns its
     * result, which storeResponse and touchFile treat as a change.
     */
    private boolean scheduleLinksChecked() {
        UrlFilterSet filter = config.urlFilter.select(currentFetch);
        Map checked = new HashMap();
        boolean queueAll = false;
        for (Iterator i = queue.getLinks().iterator(); i.hasNext();) {
            ArchiveReader request;
            if ((request = (ArchiveReader) i.next()).exists()) {
                String key = request.getKey();
                RequestContext context;
                if (failed.containsKey(key)) {
                    context = new RequestContext(filter, request, currentFetch);
                    context.hits = 2;
                } else if (visited.contains(key)) {
                    context = new RequestContext(filter, request, currentFetch);
                    context.hits = 3;
                } else {
                    context = (RequestContext) completed.get(key);
                    if (context == null) {
                        context = (RequestContext) pending.get(key);
                    }
                    if (context != null) {
                        context.hits = 1;
                        context.filter = null;
                        context.description = null;
                    } else {
                        context = new RequestContext(filter, request, currentFetch);
                        if (context.matchesRule() || context.matchesAltRules()) {
                            context.hits = 1;
                        } else {
                            queueAll = true;
                            context.hits = 0;
                        }
                    }
                }
                checked.put(key, context);
            }
        }
        queueDownloads(checked, queueAll, filter);
        boolean e = processQueue();
        // processQueue's result is returned even when state 3 skips queueRemaining.
        if (state == 3) return e;
        queueRemaining();
        return e;
    }

    /**
     * Resolves the Location header and sets currentFetch to a reader for the target, or to null to
     * end the redirect chain.
     */
    private void followRedirect2(boolean echo) {
        String newLocation = response.getHeader("Location");
        // A relative Location is resolved against the request's URL; if resolution throws, the raw
        // header value is kept.
        try {
            newLocation = new URL(new URL(currentFetch.getUrl().getSpec()), newLocation).toString();
        } catch (Exception ignore) {
        }
        if (echo) {
            appendLog(3, " > ");
            appendLog(2, newLocation);
        }
        // A null Location ends the chain.
        if (newLocation != null) {
            currentUrl = new Url(newLocation);
            // ArchiveReader never receives a rule mode of 0.
            ArchiveReader location = new ArchiveReader(currentUrl, site.directories, site.compiledDns, site.compiledIp,
                    site.ruleMode == 0 ? 1 : site.ruleMode, site.compiledRules);
            location.execute();
            // Targets that are blocked, not archived, not in the cache or already known end the
            // chain, so a redirect back to a known key stops there.
            if (location.isDone() || !location.isCacheable()) {
                currentFetch = null;
                return;
            }
            // process and finish run only for targets that passed the checks above.
            location.process();
            location.finish();
            if (location.exists()) {
                currentFetch = !isKnown(location.getKey()) ? location : null;
                return;
            }
        }
        currentFetch = null;
    }

    /**
     * Reads the body for currentFetch's local file through the connection and logs the message in
     * verbose mode.
     */
    protected final EncodedText readContent() throws IOException {
        EncodedText text = connection.readFile(currentFetch.getFile());
        if (verbose) {
            appendLog(3, Messages.get(166));
        }
        return text;
    }

    /**
     * Writes the fetched body to the request's local path.
     */
    protected final void onPageSaved() {
        connection.serveFile(currentFetch.getFile());
        if (verbose) {
            appendLog(3, Messages.get(166));
        }
    }

    /**
     * Deletes the contents of the directory: first its files, then its subdirectories.
     */
    private void deleteRecursively(File directory) {
        File[] files;
        // listFiles returns null for a non-directory or on an I/O error, which ends the call at
        // once.
        if ((files = directory.listFiles()) == null) return;
        int i = files.length;
        // Files are deleted first and their slots nulled, so the second pass visits only
        // directories.
        for (; i-- > 0;) {
            try {
                if (!files[i].isDirectory()) {
                    files[i].delete();
                    files[i] = null;
                }
            } catch (Throwable ignore) {}
        }
        i = files.length;
        for (; i-- > 0;) {
            if (files[i] != null) {
                try {
                    // Each subdirectory is emptied before it is deleted, because File.delete fails
                    // on a non-empty directory; the top directory itself is kept.
                    deleteRecursively(files[i]);
                    files[i].delete();
                } catch (Throwable ignore) {}
            }
        }
    }

}
