/*
 * Runs on the event thread after pause() to open the update task window and start it. The boolean
 * it receives is the delete choice made in pause().
 */
package unnamed;

final class UpdateRunner implements Runnable {
    private final UpdateSetOptions settings;
    private final boolean showProgress;
    private final UpdateSettingsPanel panel;

    UpdateRunner(UpdateSettingsPanel panel, UpdateSetOptions options, boolean progress) {
        this.panel = panel;
        this.settings = options;
        this.showProgress = progress;
    }

    public final void run() {
        UpdateTask dialog = new UpdateTask(this.panel, this.settings, this.showProgress);
        dialog.frame.setVisible(true);
        // Starts the task when no archive target was requested, or when the task opened its
        // outputStream. Otherwise the window only shows.
        if (this.settings.updateArchive == null || dialog.outputStream != null) {
            dialog.start();
        }
    }
}
