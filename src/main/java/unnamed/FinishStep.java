/*
 * Final wizard step. On its first pause only, it logs the start page when browser start is on and
 * launches the update check for currentRoot when auto update is on. Every pause then passes 36 to
 * setDepth.
 */
package unnamed;

public final class FinishStep implements Playback {
    private AppConfig appState;
    private ScreenNavigator wizard;
    private boolean finished;

    FinishStep(ScreenNavigator wizard) {
        appState = AppConfig.INSTANCE;
        finished = false;
        this.wizard = wizard;
    }

    public final void pause() {
        // finished makes these side effects run once, even when the step is paused again.
        if (!finished) {
            finished = true;
            String url = null;
            if (appState.isBrowserStart) {
                // A null startPage falls back to about:blank, so url stays null only when browser
                // start is off.
                url = appState.startPage != null ? appState.startPage : "about:blank";
            }

            if (url != null) {
                appState.logMessage(url);
            }

            if (appState.isAutoUpdate) {
                new UpdateCheckThread2(appState.currentRoot).start();
            }
        }
        this.wizard.setDepth(getIndex());
    }

    public final int getIndex() {
        return 36;
    }

    public final int getBackPage() {
        return -2;
    }
}
