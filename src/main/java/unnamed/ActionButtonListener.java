package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Opens the task's report (report/mirror/ or report/update/ with the report name) in the browser
 * through the local server.
 */
final class ActionButtonListener implements ActionListener {
    private final AbstractFetchThread thread;

    ActionButtonListener(AbstractFetchThread thread) {
        this.thread = thread;
    }

    public final void actionPerformed(ActionEvent evt) {
        StringBuffer url = new StringBuffer(100).append("http://");
        AbstractFetchThread.environment.appendProxyAddress(url);
        AbstractFetchThread.environment.logMessage(url.append(thread.name).append(thread.config.reportFileName));
    }
}
