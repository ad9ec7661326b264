/*
 * Wizard step that starts the SSL listener on a ServerVerifyThread only in enterprise mode, in
 * standalone mode and when it is not already running. Otherwise it moves on: to 27 when pages[18]
 * exists, else to 28.
 */
package unnamed;

public final class ServerVerifyStep implements Playback {
    protected String errorMessage;
    ScreenNavigator wizard;
    boolean running;

    ServerVerifyStep(ScreenNavigator wizard) {
        running = false;
        this.wizard = wizard;
        // Outside standalone mode the step counts as running, so pause never starts the thread
        // there.
        running = !wizard.standalone;
    }

    public final void pause() {
        if (!LicenseManager.enterpriseMode || running) {
            wizard.setDepth(wizard.pages[18] == null ? 28 : 27);
        } else {
            running = true;
            new ServerVerifyThread(this).start();
        }
    }

    public final int getIndex() {
        return -2;
    }

    public final int getBackPage() {
        return -2;
    }
}
