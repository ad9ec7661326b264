/*
 * Wizard step with no screen of its own: each pause moves straight on, passing 36 to setDepth when
 * the navigator has a window and 17 otherwise.
 */
package unnamed;

public final class AdvanceStep implements Playback {
    private ScreenNavigator wizard;

    AdvanceStep(ScreenNavigator wizard) {
        AppConfig app = AppConfig.INSTANCE;
        this.wizard = wizard;
    }

    public final void pause() {
        wizard.setDepth(getIndex());
    }

    public final int getIndex() {
        if (wizard.window != null) {
            return 36;
        }
        return 17;
    }

    public final int getBackPage() {
        return -2;
    }
}
