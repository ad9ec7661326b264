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
     * Replaces any previous request headers with a fresh set for the current url.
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
        // getCookieHeader must not return null. An empty string means no Cookie header.
        if ((cookieValue=cookieJar.getCookieHeader(url)).length()>0) {
            requestHeaders.addHeader("Cookie", (Object) cookieValue);
        }
        String authValue;
        // With proxied set, the value comes from findValue, otherwise from getValue. No header is
        // added when the result is null.
        if ((authValue=this.proxied ? authenticator.findValue(url) :
             authenticator.getValue(url)) !=null) {
            requestHeaders.addHeader("Authorization", (Object) authValue);
        }
        // validName false sends the bare prefix. selectedIndex 1 sends appName alone. Otherwise
        // appName is appended, e.g. "X" gives "Mozilla/4.0 (compatible) X".
        requestHeaders.addHeader("User-Agent",
                                 (Object) (this.settings.validName ?
                                 (this.settings.selectedIndex==1 ?
                                  this.settings.appName :
                                  new StringBuffer(120).append(
            "Mozilla/4.0 (compatible) ").append(this.settings.appName).
                                  toString()) :
                                 "Mozilla/4.0 (compatible)"));
    }

    /**
     * Returns false when the response has no content type. Content types are compared exactly and
     * extensions come from cacheEntry.
     */
    final boolean isSkippable() {
        String contentType;
        if ((contentType=response.getContentType()) ==null) {
            return false;
        }
        String extension=cacheEntry.getType();
        return (this.settings.useAuthentication || "text/html".equals(
            contentType) ||
                (this.settings.useCookies && contentType.startsWith(
                    "image/")) ||
                (this.settings.followRedirects && ("application/pdf".equals(
                    contentType) ||
                "pdf".equals(extension) || "ps".equals(extension))) ||
                (this.settings.keepAlive &&
                 ("application/zip".equals(contentType) ||
                  "application/x-compress".equals(contentType) ||
                  "zip".equals(extension) || "gz".equals(extension) ||
                  "tar".equals(extension) || "bz2".equals(extension))));
    }

    /**
     * Every line is sent to the log's error channel with a trailing newline.
     */
    protected void writeLine(StringBuffer buffer) {
        log.logError(buffer.append('\n').toString());
    }
}
