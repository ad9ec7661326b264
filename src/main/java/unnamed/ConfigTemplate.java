/*
 * Builds a reference listing of every configuration key with its default or its choices, either as
 * plain text rows or as HTML table rows that HtmlPages.getTablePage wraps. buildConfig sets the
 * static mode flag and a fresh buffer, then calls the writers, which all end in writeRow. Because
 * this state is static and replaced on each call, the writers only make sense inside buildConfig.
 * Choice lists print every option and put the selected one in square brackets.
 */
package unnamed;

public final class ConfigTemplate implements AdvancedOptionsPage, SurfSetKeys {

    /**
     * The output target shared by all writers, recreated by every buildConfig call.
     */
    private static StringBuffer buffer;
    private static boolean      htmlMode;

    /**
     * Never instantiated; every member is static.
     */
    private ConfigTemplate() {
    }

    // ================ Writer

    private static final void writeKey(final String key) {
        // Writes a row with an empty value and no description, used for keys whose value is free
        // text without a default.
        writeRow(key, "", "");
    }

    private static final void writeFlagged(final String key, final long[] values, final String[] choices) {
        final StringBuffer line = new StringBuffer(100);
        for (int i=0; i < values.length; i++) {
            // Every option whose value is exactly 1 is bracketed, so several options or none may
            // be marked. For values {0, 1, 2} with labels {a, b, c}, the cell reads "a [b] c ".
            if (values[i] == 1) line.append('[').append(choices[i]).append("] ");
            else                line.append(choices[i]).append(' ');
        }
        writeRow(key, line.toString(), "");
    }

    private static final void writeMarked(final String key, final String[] choices, final int marked) {
        final StringBuffer line = new StringBuffer(100);
        for (int i=0; i < choices.length; i++) {
            // Brackets the option at position marked; an index outside the array marks nothing.
            if (i == marked) line.append('[').append(choices[i]).append("] ");
            else             line.append(choices[i]).append(' ');
        }
        writeRow(key, line.toString(), ""); 
    }

    private static final void writeInt(final String key, final int value) {
        writeValue(key, Integer.toString(value));
    }

    private static final void writeValue(final String key, final String value) {
        // A single value is bracketed like a selected choice, for example "[80]".
        writeRow(key, new StringBuffer().append('[').append(value).append(']').toString(), "");
    }

    private static final void writeBoolean(final String key, final boolean value) {
        writeRow(key, value ? "[yes] no" : "yes [no]", "");
    }

    private static final void writeIntMarked(final String key, final int[] values, final int marked) {
        final StringBuffer line = new StringBuffer(100);
        for (int i=0; i < values.length; i++) {
            // Marks by value, not by index. If no entry equals marked, nothing is bracketed.
            if (marked == values[i]) line.append('[').append(values[i]).append("] ");
            else                     line.append(values[i]).append(' ');
        }
        writeRow(key, line.toString(), ""); 
    }

    private static final void writeRow(final String key, final String value, final String text) {
        // HTML mode emits a three-cell table row. Text mode separates key, value and description
        // with a tab and a space, and ends the row with CRLF.
        if (htmlMode) buffer.append("<tr><td>").append(key).append("</td><td>").append(value).append("</td><td>").append(text).append("</td></tr>");
        else          buffer.append(key).append("\t ").append(value).append("\t ").append(text).append("\r\n");
    }

    private static final void writeHeading(final String text) {
        // In text mode a heading starts on a new line and ends with its own line end, so the next
        // row starts on a line of its own.
        if (htmlMode) buffer.append("<tr><td colspan='3'><h1>").append(text).append("</h1></td></tr>");
        else          buffer.append("\r\n").append(text).append("\r\n");
        
    }

    // ================ Get config template ================

    public static final String buildConfig(final boolean isHtml) {
        // Both statics are reset before any writer runs, so output from a previous call never
        // carries over.
        htmlMode = isHtml;
        buffer = new StringBuffer(10000);

        writeRow("help", "", "print this help message");
        writeRow("version", "", "print product version");
        // These command rows and the blank row after them appear only in the text listing.
        if (!htmlMode) {
            writeRow("indexer",  "", "creat Index");
            writeRow("resource", "", "");
            writeKey("");
        }
        
        writeHeading("#surf mode");
        writeBoolean("isOnline", true);
        // data reload Mode
        writeFlagged("htmlReloadTime", RELOAD_TIME_VALUES, RELOAD_TIME_NAMES);
        writeFlagged("gifReloadTime",  RELOAD_TIME_VALUES, RELOAD_TIME_NAMES);

        writeHeading("#cache archive");
        writeKey("cacheActive");
        
        writeHeading("#links");
        writeBoolean("isLocalLinkOffline", true);
        writeBoolean("isLocalLinkOnline",  true);
        writeMarked ("localLinkMark", LOCAL_LINK_MARKS, 0);
        writeKey    ("localLinkManual");

        writeHeading("#difference");
        writeBoolean("isChangeText", true);
        writeMarked ("changeTextMark", CHANGE_TEXT_MARKS, 0);
        writeKey    ("changeTextManual");
        
        writeHeading("#Prefetch");
        writeIntMarked("prefetchDepth", PREFETCH_DEPTHS, 0);
        writeMarked ("prefetchFollow", PREFETCH_FOLLOW_MODES, 0);
        writeBoolean("isPrefetchLinkAll", false);
        writeBoolean("isPrefetchLinkImg", false);
        writeBoolean("isPrefetchLinkPdf", false);
        writeBoolean("isPrefetchLinkZip", false);
        
        writeHeading("#Archival filter");
        writeBoolean ("isStore",                true);
        writeBoolean ("isGZip",                 false);
        writeBoolean ("isStopBrowserDeletFile", false);
        writeBoolean ("isArchivalFilter",       false);
        writeKey     ("archivalFilter");
        
        writeHeading("#Advertising filter");
        writeBoolean("isAdvertisingFilter", false);
        writeKey    ("advertisingFilter");
        
        writeHeading("#Session filter");
        writeBoolean("isSessionFilter", true);
        writeKey    ("sessionFilter");
        
        writeHeading("#HTTP protocol");
        writeBoolean("isProxyHttp", false);
        writeKey    ("proxyHttpHost");
        writeInt    ("proxyHttpPort", 80);
        writeBoolean("isProxyHttpAuth", false);
        writeKey    ("proxyHttpUser");
        writeKey    ("proxyHttpPassword");
        writeBoolean("isRefererOnlyInDomain", false);
        writeBoolean("isUserAgentChange", true);
        writeMarked ("userAgentMode", USER_AGENT_MODES, 0);
        writeValue  ("userAgentManual", "MM3-GalroVan");
        writeBoolean("isCookieToServer",   true);
        writeBoolean("isCookieFromServer", true);

        writeHeading("#HTTPS protocol");
        writeBoolean("isHttps",      true);
        writeBoolean("isProxyHttps", false);
        writeKey    ("proxyHttpsHost");
        writeInt    ("proxyHttpsPort", 443);

        writeHeading("#FTP protocol");
        writeBoolean("isProxyFtp", false);
        writeKey    ("proxyFtpHost");
        writeInt    ("proxyFtpPort", 21);
        writeMarked ("ftpPassword", FTP_PASSWORD_MODES, 0);
        writeKey    ("ftpPasswordManual");
        
        writeHeading("#general");
        
        writeHeading("#protocol");
        writeBoolean("isDisplayStatistic", false);
        writeBoolean("isDisplayProtocol",  false);
        writeBoolean("isLogBrowser", true);
        writeBoolean("isLogPrefetch", false);
        writeBoolean("isLogError", true);
        writeBoolean("isClientServerFrame", false);
        // The tray icon default comes from the inherited constant defaultEnabled rather than a
        // literal.
        writeBoolean("isTrayIcon", defaultEnabled);
        writeBoolean("isIconified", false);

        writeHeading("#URL history");
        writeBoolean("isHistoryOnline", false);
        writeBoolean("isHistoryFileNotFound", false);
        writeBoolean("isHistoryOffline", false);
        writeBoolean("isHistoryOfflineFormPost", false);
        writeBoolean("isHistoryOfflineFormGet", false);

        writeHeading("#proxy");
        writeValue("host", "127.0.0.1");
        writeInt  ("portPlain", 8080);
        writeInt  ("portSSL", 8888);

        writeHeading("#access");
        writeMarked("access", accessOptions, 0);
        writeKey   ("From");
        writeKey   ("To");

        writeHeading("#browser");
        // browserprogramm
        writeValue  ("browserProgram", "");
        writeBoolean("isBrowserStart", false);
        // url
        writeValue  ("startPage",      "http://l.s");

        writeHeading("#language");
        writeMarked ("language", languageOptions, 0);

        writeHeading("#Navigation (comand ls)");

        writeHeading("#domain");
        // max count of domains
        writeInt    ("lsDomainAllCount", 100);
        writeBoolean("isLsDomainHtml",   true);
        writeInt    ("lsDomainCompactCount", 200);
        writeInt    ("lsDomainFilterCount",  500);
        writeValue  ("lsDomainFilter", "a");

        writeHeading("#directory");
        // max count of directorys
        writeInt    ("lsDirCount", 50);
        writeBoolean("isLsDirHtml", true);
        
        writeHeading("#sidebar");
        writeBoolean("isIeSidebar", false);
        writeValue  ("ieSidebarURL", "http://ie.search.msn.com/de/srchasst/srchasst.htm");
        
        writeHeading("#javaScript & Font");
        writeBoolean("isJavaScript", false);
        // Passing 12 brackets whichever option equals 12, not the option at index 12.
        writeIntMarked("fontSize", fontSizeOptions, 12);
        
        writeHeading("#search");
        // Likewise, this brackets the option equal to 10.
        writeIntMarked("searchHit", searchHitOptions, 10);
        writeValue("searchSelectStyle", "background-color:#ff0;font-weight:normal;");
        
        writeHeading("#update");
        writeBoolean("isAutoUpdate", true);
        writeMarked ("autoUpdate", AdvancedOptionsPage.autoUpdateOptions, 0);

        writeHeading("#mirror");
        // Index 1 is marked, so the second report option is shown as the default.
        writeMarked ("mirrorReport", AdvancedOptionsPage.mirrorReportOptions, 1);

        // In HTML mode the rows are wrapped into a page; in text mode the buffer text is returned
        // as it is.
        if (htmlMode) return HtmlPages.getTablePage(buffer);
        else          return buffer.toString();
    }
}
