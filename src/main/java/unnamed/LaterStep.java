package unnamed;

/**
 * Step of the licence page's "later" choice: the user decides later, so the assistant asks whether
 * to quit, as the Esc key does. Staying shows the licence page again; the start never goes on from
 * here.
 */
public final class LaterStep implements Playback {
    private ScreenNavigator wizard;

    LaterStep(ScreenNavigator wizard) {
        this.wizard = wizard;
    }

    public final void pause() {
        wizard.assistant.closeWindow(true);
        wizard.setLevel(getBackPage());
    }

    public final int getIndex() {
        return -2;
    }

    public final int getBackPage() {
        return 4;
    }
}
