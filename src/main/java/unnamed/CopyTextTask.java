/*
 * Puts the collected text on the system clipboard as a plain string when run; the null owner means
 * no callback when the clipboard is lost.
 */
package unnamed;

/**
 * Hands the collected text over to be copied.
 * <P>
 *
 */
final class CopyTextTask implements Runnable {

    private final StringBuffer text;
    private final CopyPathAction owner;

    CopyTextTask(CopyPathAction owner, StringBuffer text) {
        this.owner = owner;
        this.text = text;
    }

    public final void run() {
        java.awt.Toolkit.getDefaultToolkit().getSystemClipboard().setContents(new java.awt.datatransfer.StringSelection(text.toString()), null);
    }

}
