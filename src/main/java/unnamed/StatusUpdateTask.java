/*
 * Runs on the event dispatch thread, posted there by StatusCheckThread through invokeLater, and
 * passes the chosen index to the host navigator's setDepth.
 */
package unnamed;

final class StatusUpdateTask implements Runnable {
    private final StatusCheckThread checkThread;
    private final int pageId;

    StatusUpdateTask(StatusCheckThread checkThread, int pageId) {
        this.checkThread = checkThread;
        this.pageId = pageId;
    }

    public final void run() {
        StatusCheckThread.getPanel(checkThread).wizard.host.setDepth(pageId);
    }
}
