/*
 * Runnable that HyperlinkHandler queues; it passes the activated URL to
 * SwingFactory.fallback.logMessage.
 */
package unnamed;

final class UrlOpenTask implements Runnable {
    private final String url;

    UrlOpenTask(String url2) {
        this.url = url2;
    }

    public final void run() {
        SwingFactory.fallback.logMessage(this.url);
    }
}
