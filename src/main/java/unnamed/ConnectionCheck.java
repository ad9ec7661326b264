/*
 * Wizard step that starts the local proxy on a ConnectionCheckThread in standalone mode and
 * otherwise passes 24 to setDepth at once. A failed start clears running, so the next pause tries
 * again.
 */
package unnamed;

public final class ConnectionCheck implements Playback {
    protected String errorMessage;
    ScreenNavigator wizard;
    boolean running;

    ConnectionCheck(ScreenNavigator wizard) {
        running = false;
        this.wizard = wizard;
        if (!wizard.standalone) {
            this.wizard.windowed = true;
        }
        // Outside standalone mode the step counts as already running, so pause never starts a
        // thread there.
        running = !wizard.standalone;
    }

    public final void pause() {
        if (running) {
            wizard.setDepth(24);
        } else {
            running = true;
            new ConnectionCheckThread(this).start();
        }
    }

    public final int getIndex() {
        return -2;
    }

    public final int getBackPage() {
        return -2;
    }
}
