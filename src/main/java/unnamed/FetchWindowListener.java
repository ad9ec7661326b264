package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

/**
 * Closing the task window keeps its bounds for the next task window and stops a running task.
 */
final class FetchWindowListener extends WindowAdapter {
    private final AbstractFetchThread thread;

    FetchWindowListener(AbstractFetchThread thread) {
        this.thread = thread;
    }

    public final void windowClosing(WindowEvent evt) {
        thread.owner.store.reportBounds.setBounds(thread.frame.getBounds());
        // State 3 is the cancel state, so the fetch loops end after the current request.
        if (thread.state == 1) {
            thread.state = 3;
        }
        thread.frame.dispose();
    }
}
