/*
 * Applies license choices and then moves on. pause() saves the license when flag 1 is set and
 * switches on automatic updates when flag 8 is set. In evaluation mode it replaces all profiles
 * with one built from the "Surf Set" entry, makes that the current root and rebuilds the index.
 */
package unnamed;

public final class SurfSetStep implements Playback {

    private ScreenNavigator host;

    SurfSetStep(ScreenNavigator host) {
        this.host = host;
    }

    public final int getBackPage() {
        return -2;
    }

    /**
     * Returns 19 when page 3 is absent and page 4 is absent or its license radio button is not
     * selected, otherwise 18.
     */
    public final int getIndex() {
        if ((host.pages[3] == null) && ((host.pages[4] == null) || !((ActivationPanel) host.pages[4]).radioLicense.isSelected())) {
            return 19;
        }
        return 18;
    }

    public final void pause() {
        LicenseManager instance;
        if (LicenseManager.hasFlag(1)) {
            instance = LicenseManager.INSTANCE;
            LicenseManager.saveLicense();
        }
        AppConfig app = AppConfig.INSTANCE;
        if (LicenseManager.hasFlag(8)) {
            app.isAutoUpdate = true;
            app.autoUpdate = 0;
        }
        if (LicenseManager.evaluationMode) {
            ChoiceBox choices = app.rootList;
            ChoiceBox choiceBox = choices;
            Settings2 elementAt = (Settings2) choices.getElementAt(choices.indexOfName("Surf Set"));
            choiceBox.clearProfiles();
            Settings2 surfSet;
            ((surfSet = choiceBox.addProfile(elementAt, null))).refreshAll();
            choiceBox.setSelectedItem(surfSet);
            app.currentRoot = surfSet;
            app.rebuildIndex();
        }
        this.host.setDepth(getIndex());
    }
}
