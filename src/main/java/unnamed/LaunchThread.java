package unnamed;

import java.io.File;

/**
 * Builds and shows the main frame off the event thread. In business mode it also creates report
 * folders.
 */
final class LaunchThread extends Thread {
    private final LaunchStep owner;

    LaunchThread(LaunchStep owner) {
        this.owner = owner;
    }

    public final void run() {
        MainFrame frame = MainFrame.getInstance();
        frame.initComponents();
        frame.layoutControls();
        frame.frame.pack();
        // The frame stays hidden when it starts iconified (isIconified), or when the program runs
        // headless (isHeadLess) and opens the browser itself (isBrowserStart).
        frame.frame.setVisible(!AppConfig.INSTANCE.isIconified && (!AppConfig.INSTANCE.readOnly || !AppConfig.INSTANCE.readOnly || !AppConfig.INSTANCE.isBrowserStart));
        frame.updateBrowserWindow();
        if (LicenseManager.businessMode) {
            File cacheDir = AppConfig.INSTANCE.tempDir;
            File reportDir = new File(cacheDir, "report/");
            // mkdirs leaves existing directories untouched, so repeat runs keep working.
            reportDir.mkdirs();
            new File(reportDir, "mirror/").mkdirs();
            new File(reportDir, "update/").mkdirs();
            RequestLogger.initLogPaths();
        }
    }
}
