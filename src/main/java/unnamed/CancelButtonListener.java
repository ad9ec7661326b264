package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Asks the task to stop: the next batch of links then opens the choice dialog, where the run can
 * be cancelled. queueDownloads enables the button again.
 */
final class CancelButtonListener implements ActionListener {
    private final AbstractFetchThread thread;

    CancelButtonListener(AbstractFetchThread thread) {
        this.thread = thread;
    }

    public final void actionPerformed(ActionEvent evt) {
        AbstractFetchThread.requestStop(thread);
        AbstractFetchThread.setControlEnabled(thread.cancelButton, false);
    }
}
