/*
 * On success it passes 27 or 28 to setDepth, depending on whether pages[18] exists, as
 * ServerVerifyStep does. Any Throwable clears running so a later pause retries, stores its
 * description in errorMessage for SecureOptionsPanel and passes 25.
 */
package unnamed;

/**
 * Starts the SSL listener off the UI thread on proxyHost and portSSL.
 */
final class ServerVerifyThread extends Thread {
    private final ServerVerifyStep owner;

    ServerVerifyThread(ServerVerifyStep owner) {
        this.owner = owner;
    }

    public final void run() {
        try {
            BrowserSettings config = AppConfig.INSTANCE;
            SslProxyServer s = new SslProxyServer(config.proxyHost, config.portSSL);
            s.start();
            owner.wizard.setDepth(owner.wizard.pages[18] == null ? 28 : 27);
        } catch (Throwable e) {
            owner.running = false;
            owner.errorMessage = ErrorReporter.describeException(e);
            owner.wizard.setDepth(25);
        }
    }
}
