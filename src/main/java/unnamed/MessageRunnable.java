/*
 * Passes one message to the application's logMessage; showMessageLater queues it on the Swing
 * event thread.
 */
package unnamed;

final class MessageRunnable implements Runnable {

    private final String message;

    MessageRunnable(String message) {
        this.message = message;
    }

    public final void run() {
        GalroVanWindow2.app.logMessage(this.message);
    }
}
