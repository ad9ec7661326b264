/*
 * Wizard step that starts the main frame on a LaunchThread once, in standalone mode only. It then
 * moves on without waiting for the thread: to 29 when pages[18] exists, else to 35.
 */
package unnamed;

public final class LaunchStep implements Playback {
    private ScreenNavigator wizard;
    private boolean running;

    LaunchStep(ScreenNavigator wizard) {
        running = false;
        this.wizard = wizard;
        // Outside standalone mode the step counts as already running, so no LaunchThread is
        // started there.
        running = !wizard.standalone;
    }

    public final void pause() {
        if (!running) {
            running = true;
            new LaunchThread(this).start();
        }
        wizard.setDepth(getIndex());
    }

    public final int getIndex() {
        if (wizard.pages[18] != null) {
            return 29;
        }
        return 35;
    }

    public final int getBackPage() {
        return -2;
    }
}
