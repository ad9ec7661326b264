/*
 * Calls startCheck on the panel that the main frame returns from awaitSelection(20).
 */
package unnamed;

final class ReloadTask implements Runnable {
    public final void run() {
        ((UpdatePanel2)((MainFrame)MessageSink.instance)
               .awaitSelection(20)).startCheck();
    }
}
