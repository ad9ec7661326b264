/*
 * Request base for HTTP fetches. buildHeaders assembles a new RequestWriter from url, the referer,
 * the shared cookie jar and credential store, and the user-agent settings. isSkippable checks the
 * response content type and the cache entry's extension against the prefetch settings. Log lines
 * go to the log's error channel with a newline added. url must be set before either method runs.
 */
package unnamed;

abstract class HttpFetcher extends ExtendedRequest {
    String referer;
    protected boolean proxied=false;
    CredentialStore authenticator;
    CookieJar cookieJar;

    HttpFetcher(Settings2 settings) {
        super(settings);
        authenticator=CredentialStore.instance;
        cookieJar=CookieJar.INSTANCE;
    }

    /**
     * Replaces requestHeaders on each call; Cookie is sent only when the jar returns a non-empty
     * string, and Authorization uses findValue when proxied and getValue otherwise.
     */
    final void buildHeaders() {
        requestHeaders=new RequestWriter(1, url);
        requestHeaders.addHeader("Accept", (Object) "*/*");
        requestHeaders.addHeader("Accept-Language", (Object) AppConfig.INSTANCE.getLanguageCode());
        requestHeaders.addHeader("Host", (Object) url.getAuthority());
        requestHeaders.addConnection("keep-alive");
        if (this.settings.useProxy) {
            requestHeaders.addHeader("Proxy-Connection", (Object) "keep-alive");
        }
        if (referer!=null) {
            requestHeaders.addHeader("Referer", (Object) referer);
        }
        String cookieValue;
        if ((cookieValue=cookieJar.getCookieHeader(url)).length()>0) {
            requestHeaders.addHeader("Cookie", (Object) cookieValue);
        }
        String authValue;
        if ((authValue=this.proxied ? authenticator.findValue(url) :
             authenticator.getValue(url)) !=null) {
            requestHeaders.addHeader("Authorization", (Object) authValue);
        }
        // isUserAgentChange false sends the bare prefix. userAgentMode 1 sends userAgentManual
        // alone. Otherwise userAgentManual is appended, e.g. "X" gives "Mozilla/4.0 (compatible) X".
        requestHeaders.addHeader("User-Agent",
                                 (Object) (this.settings.isUserAgentChange ?
                                 (this.settings.userAgentMode==1 ?
                                  this.settings.userAgentManual :
                                  new StringBuffer(120).append(
            "Mozilla/4.0 (compatible) ").append(this.settings.userAgentManual).
                                  toString()) :
                                 "Mozilla/4.0 (compatible)"));
    }

    /**
     * text/html always qualifies and a missing content type never does; the extension can qualify
     * on its own, e.g. with isPrefetchLinkPdf a "ps" entry passes whatever its type.
     */
    final boolean isSkippable() {
        String contentType;
        if ((contentType=response.getContentType()) ==null) {
            return false;
        }
        String extension=cacheEntry.getType();
        return (this.settings.isPrefetchLinkAll || "text/html".equals(
            contentType) ||
                (this.settings.isPrefetchLinkImg && contentType.startsWith(
                    "image/")) ||
                (this.settings.isPrefetchLinkPdf && ("application/pdf".equals(
                    contentType) ||
                "pdf".equals(extension) || "ps".equals(extension))) ||
                (this.settings.isPrefetchLinkZip &&
                 ("application/zip".equals(contentType) ||
                  "application/x-compress".equals(contentType) ||
                  "zip".equals(extension) || "gz".equals(extension) ||
                  "tar".equals(extension) || "bz2".equals(extension))));
    }

    /**
     * Adds the newline that callers of writeLine leave out.
     */
    protected void writeLine(StringBuffer buffer) {
        log.logError(buffer.append('\n').toString());
    }
}
