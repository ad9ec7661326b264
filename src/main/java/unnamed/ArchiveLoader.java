/*
 * Re-fetches each request recorded in a log file and streams a live HTML progress report to the
 * client that asked for it. The constructor writes the HTTP header and the history page at once.
 * writeReport then moves the log into the report folder and, for each record, opens an
 * ArchiveReader and repeats loadEntry while a redirect or a login asks for another attempt.
 * loadEntry sets the one-letter state that becomes the CSS class of each report line and is read
 * by logStatus. write flushes after every piece, so the client sees each line as it is produced,
 * and the stream is closed once the report ends.
 */
package unnamed;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Collection;
import java.util.Date;
import java.util.Iterator;
import java.util.Locale;

/**
 * Re-fetches the entries of a request log and streams an HTML report to the client.
 */
public final class ArchiveLoader extends HttpFetcher {
    /**
     * Client handler whose output stream receives the report and whose log receives status lines
     * and the settings update when going online.
     */
    private RequestHandler connection2;
    /**
     * Set when the fetch starts; loadEntry treats files modified after it as already fetched in
     * this run and measures freshness against it.
     */
    private long startTime;
    private OutputStream out;
    /**
     * One letter for the current entry: 'a' added, 'c' checked unchanged, 'u' updated, 'l' left as
     * is, 'e' failed, 'n' before any entry.
     */
    private char state = 'n';

    /**
     * Constructs a new ArchiveLoader
     */
    public ArchiveLoader(Settings2 data, RequestHandler socket, int period) {
        super(data);
        kind = 3;
        this.connection2 = socket;
        out = socket.outputStream;

        // Failures while writing the header or history page are ignored; later writes go through
        // write, which ignores failures as well.
        try {
            HttpResponse response = new HttpResponse(200);
            response.setContentType("text/html", "UTF-8");
            response.addConnection("close");
            response.addHeader("Pragma", (Object) "no-cache");
            response.addHeader("Cache-Control", (Object) "no-cache");
            out.write(response.toBytes());

            write(HtmlPages.getHistoryPage(period));
        } catch (Exception e) {
        }
    }

    /**
     * Fetches every entry of the given log again and writes the progress as HTML.
     */
    public final void writeReport(File inputFile, String normalDir, String outputFile) {
        Collection records;
        int maxHits;
        String status;
        boolean retry;
        HttpLogReader reader = new HttpLogReader();
        StringBuffer body = new StringBuffer(600);

        // A null result and an empty collection get different messages, and in both cases nothing
        // is fetched; only the closing markup and footer follow.
        if ((records = reader.readRecords(inputFile)) == null) {
            body.append(Messages.get(84));
        } else if (records.isEmpty()) {
            body.append(Messages.get(83));
        } else {
            startTime = System.currentTimeMillis();
            if (outputFile == null) {
                // generate unique name
                File targetDir = new File(options.tempDir, new StringBuffer().append("report/").append(normalDir).toString());
                try {
                    targetDir.mkdirs();
                } catch (Exception e) {
                }
                long currentTime = startTime;

                // Names the log after the minute it was fetched; if a file of that name already
                // exists, the next minute is tried, so a taken 10:15 name yields 10:16.
                while (true) {
                    outputFile = new SimpleDateFormat("yyyy.MM.dd-HH.mm", Locale.ENGLISH)
                        .format(new Date(currentTime));

                    File f = new File(targetDir, outputFile);
                    if (!f.isFile()) {
                        // The log is moved into the report folder under the chosen name, which the
                        // closing link then points to.
                        inputFile.renameTo(f);

                        break;
                    }

                    currentTime += 60000;
                }
            }

            // A prefetch depth of 0 is treated as 1, so the links of each HTML page are still
            // followed one level.
            if ((maxHits = settings.prefetchDepth) == 0) {
                maxHits = 1;
            }
            cache = new LinkCollector(this);
            // Rule mode 0 is raised to 1 on the shared settings object itself, so the change
            // outlasts this report.
            if (settings.ruleMode == 0) {
                settings.ruleMode = 1;
            }
            // Fetching needs the online flag; turning it on also hands the settings to the log's
            // process call.
            if (!settings.isOnline) {
                settings.isOnline = true;
                connection2.log.process((Object) settings);
            }
            for (Iterator it = records.iterator(); it.hasNext();) {
                requestHeaders = (RequestWriter) it.next();
                url = requestHeaders.getUrl();

                try {
                    cacheEntry = new ArchiveReader(url, settings.directories,
                        settings.compiledDns, settings.compiledIp, settings.ruleMode,
                        settings.compiledRules);
                    // Each attempt raises depth, which logStatus prints; retry is set only by a
                    // followed redirect or a 401 that should be tried again.
                    do {
                        depth = depth + 1;
                        retry = false;
                        // When loadEntry returns false nothing is written for the entry, but
                        // finishTransfer below still runs for it.
                        if (loadEntry()) {
                            StringBuffer line = new StringBuffer(200).append("<p class='");

                            switch (response.getStatusCode()) {
                                case 200:
                                    line.append(state).append("'>");
                                    // Only HTML pages are parsed. Its title, or the url when the
                                    // title is empty, becomes the line text, and its links are
                                    // prefetched up to maxHits.
                                    if ("text/html".equals(response.getContentType())
                                        && !cacheEntry.isTextContent()) {
                                        EncodedText text;

                                        // Entries answered from their cache file take their text from
                                        // the connector; others are read from the connection.
                                        if ((text = cacheEntry.exists()
                                            ? connector.readBody()
                                            : connection.readFile(cacheEntry.getFile()))
                                            != null) {
                                            cache.load(text, url, settings);
                                            String content;

                                            // An empty title falls back to the url, so each report
                                            // line has visible text.
                                            line.append(escapeHtml((content = cache.getTitle()).length() == 0
                                                ? url.toString()
                                                : content));
                                            prefetch(maxHits);
                                            response.setContentLength(text.getLength());
                                        }
                                    } else {
                                        // Non-HTML bodies that were not answered from the cache
                                        // file are handed to serveFile with the entry's file.
                                        if (!cacheEntry.exists()) {
                                            connection.serveFile(cacheEntry.getFile());
                                        }
                                        line.append(escapeHtml(String.valueOf(url)));
                                    }
                                    break;

                                case 302:
                                    if (!cacheEntry.exists()) {
                                        connection.close();
                                    }
                                    String location;

                                    // A redirect prints "url &gt; location", closes the current
                                    // transfer and reopens the reader on the target with rule mode
                                    // 0 and without DNS entries or rules.
                                    if ((location = getRedirectUrl()) != null) {
                                        line.append(state).append("'>")
                                            .append(escapeHtml(String.valueOf(url))).append(" &gt; ").append(escapeHtml(location));
                                        // The old entry is finished with a null response before
                                        // the reader is replaced by one for the redirect target.
                                        options.options.finishTransfer(cacheEntry, null);
                                        referer = url.getSpec();
                                        url = new Url(location);
                                        cacheEntry = new ArchiveReader(url, settings.directories,
                                            null, settings.compiledIp, 0, null);
                                        cacheEntry.execute();
                                        cacheEntry.process();
                                        retry = true;
                                        buildHeaders();
                                    }
                                    proxied = false;
                                    break;

                                // A 401 is skipped for excluded urls; the first time a stored
                                // value exists for the url it is retried with proxied set;
                                // otherwise a dialog asks, prefilled from getValue or findValue,
                                // and its answer is either stored and retried or, when remembered,
                                // turned into an exclusion for the scheme and authority.
                                case 401:
                                    line.append("e'>").append(escapeHtml(String.valueOf(url))).append(Messages.get(163));
                                    if (authenticator.isExcluded(url)) {
                                        proxied = false;
                                    } else if (!proxied
                                        && authenticator.findValue(url) != null) {
                                        proxied = true;
                                        retry = true;
                                    } else {
                                        proxied = false;
                                        if ((status = authenticator.getValue(url)) == null) {
                                            status =
                                                authenticator.findValue(url);
                                        }
                                        CredentialsDialog dlg
                                            = new CredentialsDialog(((MainFrame) connection2.log).frame, url.toString(), response.getHeader("WWW-Authenticate"), status, 96);
                                        if ((status = dlg.getResult()) != null) {
                                            if (dlg.isRemembered()) {
                                                StringBuffer buffer = new StringBuffer(200);

                                                url.appendSchemeAndAuthority(buffer);
                                                authenticator.addExclusion(new Url(buffer.toString()));
                                            } else {
                                                authenticator.putValue(url, status);
                                                retry = true;
                                            }
                                        }
                                    }
                                    break;

                                default:
                                    line.append("e'>").append(escapeHtml(String.valueOf(url)));
                                    connection.close();
                            }
                            // With verbose on, each written line is also logged through logStatus.
                            if (options.verbose) {
                                logStatus();
                            }
                            write(line.append("</p>\n").toString());
                        }
                        // Runs once per attempt, whether or not loadEntry produced a response.
                        options.options.finishTransfer(cacheEntry, response);
                    } while (retry);

                    // Cleared after every record, so the proxied choice of one url never carries
                    // into the next.
                    proxied = false;
                } catch (Exception e) {
                    // Exceptions without a message are not reported. The class name is cut between
                    // its last dot and "Exception" or "Error", so "class
                    // java.io.FileNotFoundException" prints "FileNotFound: message"; when neither
                    // suffix is found, the url is written alone.
                    if ((status = e.getMessage()) != null) {
                        StringBuffer line = new StringBuffer(200).append("<p class='e'>").append(escapeHtml(String.valueOf(url)));

                        int begin;
                        String name = e.getClass().toString();

                        if ((begin = name.lastIndexOf('.') + 1) > 0) {
                            int end;
                            if ((end = name.lastIndexOf("Exception")) == -1) {
                                end = name.lastIndexOf("Error");
                            }
                            if (begin < end) {
                                line.append(' ').append(name.substring(begin, end)).append(": ").append(escapeHtml(status));
                            }
                        }
                        write(line.append("</p>").toString());
                        // When options.followLinks is set, the exception also goes to logError.
                        if (options.followLinks) {
                            logError(null, e);
                        }
                    }
                }
            }

            // The link to the saved log joins normalDir and the file name right after the leading
            // slash.
            body.append("<br /></div>\n<h1>").append(Messages.get(411))
                .append("</h1><div>\n<a href='/").append(escapeHtml(normalDir)).append(escapeHtml(outputFile))
                .append("'>").append(Messages.get(375)).append("</a>");
        }

        // Written in all three outcomes, then the stream is closed, so one loader writes a single
        // report.
        body.append("</div></div>");
        HtmlPages.appendFooter(body, false, "/");
        write(body.toString());

        try {
            out.close();
        } catch (IOException e) {
        }
    }

    /**
     * Replaces the five HTML-special characters with entities and turns null into an empty string;
     * "a<b" becomes "a&lt;b".
     */
    private static String escapeHtml(String text) {
        if (text == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer(text.length() + 16);
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            switch (c) {
                case '<': sb.append("&lt;"); break;
                case '>': sb.append("&gt;"); break;
                case '&': sb.append("&amp;"); break;
                case '"': sb.append("&quot;"); break;
                case '\'': sb.append("&#39;"); break;
                default: sb.append(c);
            }
        }
        return sb.toString();
    }

    /**
     * Encodes as UTF-8 to match the charset sent in the header and flushes on every call; write
     * errors are dropped.
     */
    private void write(String data) {
        try {
            out.write(data.getBytes("UTF-8"));
            out.flush();
        } catch (Exception e) {
        }
    }

    /**
     * Returns true when a response is ready to report and false when the entry is skipped; fetch
     * errors are rethrown only when no cached copy exists.
     */
    private boolean loadEntry() throws IOException, FetchException {
        // flags stays 0 until connect succeeds, then becomes 1.
        flags = 0;

        cacheEntry.execute();
        if (cacheEntry.isDone()) {
            return false;
        }
        cacheEntry.process();
        cacheEntry.finish();
        // Internal urls are never fetched: search pages and entries without a cache file are
        // skipped, the rest are reported as left ('l'); the assignment inside the comparison
        // always yields true.
        if (isInternalUrl()) {
            if (url.getPath().startsWith("/GalroVan/search/")
                || !cacheEntry.exists()) {
                return false;
            }
            applyCookies(false);
            return (state = 'l') != 0;
        }

        applyCookies(false);
        File file = null;
        String mod = null;
        long compressedSize = -1;
        long expiry;
        long lastModified;
        String contentType;

        if (response != null) {
            file = cacheEntry.getFile();
            // A cached file touched after startTime was already handled earlier in this run, so it
            // is skipped.
            if ((lastModified = file.lastModified()) > startTime) {
                return false;
            }
            // The reload time depends on the stored content type: none uses effectiveLimit, HTML
            // uses htmlReloadTime, anything else gifReloadTime; the size check is enabled only by
            // the matching size flag.
            if ((contentType = response.getContentType()) == null) {
                expiry = settings.effectiveLimit;
            } else if ("text/html".equals(contentType)) {
                expiry = settings.htmlReloadTime;
                if (settings.isHtmlReloadSize) {
                    compressedSize = response.getContentLength();
                }
            } else {
                expiry = settings.gifReloadTime;
                if (settings.isGifReloadSize) {
                    compressedSize = response.getContentLength();
                }
            }

            // With lastModified 1000, expiry 500 and startTime 1400, 1500 >= 1400 keeps the copy
            // as fresh, unless the stored response is a 302, which is always fetched again.
            if (lastModified + expiry >= startTime
                && !response.hasStatusCode(302)) {
                return (state = 'l') != 0;
            }

            // A stored Last-Modified turns the request into a conditional one.
            if ((mod = response.getLastModified()) != null) {
                requestHeaders.setHeader("If-Modified-Since", mod);
            }
        }

        // Entries whose host key tryAddHost rejects are skipped.
        if (!options.options.tryAddHost(cacheEntry.getKey())) {
            return false;
        }

        String cookies = cookieJar.getCookieHeader(url);
        if (cookies.length() > 0) {
            requestHeaders.addHeader("Cookie", (Object) cookies);
        }
        // A proxied retry takes the value from findValue instead of getValue.
        String credentials = proxied ? authenticator.findValue(url) : authenticator.getValue(url);
        if (credentials != null) {
            requestHeaders.setHeader("Authorization", credentials);
        }
        try {
            connect();

            flags = 1;

            // check for not-modified
            if (file != null) {
                if (response.hasStatusCode(304)) {
                    ExtendedRequest.touchFile(file);
                    response = connector.response;
                    state = 'c';
                } else if (mod != null && mod.equals(response.getLastModified())) {
                    ExtendedRequest.touchFile(file);
                    connection.close();
                    response = connector.response;
                    state = 'c';
                } else if (compressedSize != -1 && compressedSize == response.getContentLength()) {
                    ExtendedRequest.touchFile(file);
                    connection.close();
                    response = connector.response;
                    state = 'c';
                } else {
                    cacheEntry.commit();
                    state = 'u';
                }
            } else {
                state = 'a';
            }
            return true;
        } catch (Exception e) {
            connection.close();
            state = 'e';
            if (file != null) {
                response = connector.response;
                return true;
            }
            throw e;
        }
    }

    /**
     * Adds a newline and routes the text to the client log as info.
     */
    protected final void writeLine(StringBuffer buffer) {
        connection2.log.logInfo(buffer.append('\n').toString());
    }

    /**
     * Logs server status.
     */
    public final void logStatus() {
        // Prints id/depth, a verb for the state and the url with its length; states 'e' and 'n'
        // get no verb, and 'e' is logged as a warning.
        StringBuffer buffer = new StringBuffer(200).append(id).append('/').append(depth).append(' ');

        switch (state) {
            case 'a':
                buffer.append("save ");
                break;
            case 'c':
                buffer.append("check ");
                break;

            case 'l':
                buffer.append(Messages.get(1080));
                break;

            case 'u':
                buffer.append("update ");
        }
        buffer.append(url).append(' ').append(response.getContentLength()).append('\n');
        if (state == 'e') {
            connection2.log.logWarning(buffer.toString());
        } else {
            connection2.log.logInfo(buffer.toString());
        }
    }
}
