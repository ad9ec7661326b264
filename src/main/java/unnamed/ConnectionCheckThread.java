/*
 * Starts the proxy server for ConnectionCheck on a background thread, using the configured proxy
 * host and port. On success it logs the proxy address, marks the navigator windowed and passes 24
 * to setDepth. Any Throwable instead stores its description in errorMessage, clears running and
 * passes 22.
 */
package unnamed;

final class ConnectionCheckThread extends Thread {
    private final ConnectionCheck owner;

    ConnectionCheckThread(ConnectionCheck owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            BrowserSettings config = AppConfig.INSTANCE;
            ProxyServer proxyServer = new ProxyServer(config.proxyHost, config.proxyPort);
            proxyServer.start();
            Log.printOut(Messages.format(478, config.getProxyAddress()));
            owner.wizard.windowed = true;
            owner.wizard.setDepth(24);
        } catch (Throwable e) {
            // errorMessage is assigned before setDepth(22), and ProxyOptionsPanel reads it back
            // through pages[21].
            owner.errorMessage = ErrorReporter.describeException(e);
            owner.running = false;
            owner.wizard.setDepth(22);
        }
    }
}
