/*
 * When run, passes the stored URL string to the logMessage method of the handler's AppConfig.
 */
package unnamed;

/**
 * Opens the URL.
 * <P>
 *
 */
final class OpenLinkTask implements Runnable {

    private final String url;
    private final HyperlinkHandler2 owner;

    OpenLinkTask(HyperlinkHandler2 owner, String url) {
        this.owner = owner;
        this.url = url;
    }

    public final void run() {
        owner.handler.logMessage(url);
    }

}
