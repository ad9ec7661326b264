/*
 * Queries the license level off the UI thread and leaves the outcome in StatusPanel.statusResult:
 * either an Integer status or the exception's description. It then schedules StatusUpdateTask on
 * the event dispatch thread with 14 for status 200 and 12 otherwise. A failed query also gets 12,
 * because status stays 0.
 */
package unnamed;

import javax.swing.SwingUtilities;

final class StatusCheckThread extends Thread {
    private final StatusPanel panel;

    StatusCheckThread(StatusPanel panel, String s) {
        super(s);
        this.panel = panel;
    }

    public final void run() {
        panel.statusResult = null;
        int status = 0;
        try {
            status = LicenseManager.queryLicenseLevel();
            panel.statusResult = new Integer(status);
        } catch (Exception e) {
            panel.statusResult = ErrorReporter.describeException(e);
        }

        int nextPage = status == 200 ? 14 : 12;
        SwingUtilities.invokeLater(new StatusUpdateTask(this, nextPage));
    }

    /**
     * Static accessor that lets StatusUpdateTask reach the private panel field.
     */
    static StatusPanel getPanel(StatusCheckThread statusCheckThread) {
        return statusCheckThread.panel;
    }
}
