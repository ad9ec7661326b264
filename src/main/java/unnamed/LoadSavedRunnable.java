/*
 * Builds a documentation URL and logs it through the shared settings: the owner's first row is the
 * base, and the first cell of the second row, if there is one, is the page.
 */
package unnamed;

final class LoadSavedRunnable implements Runnable {

    private final SetEditDialog owner;

    LoadSavedRunnable(final SetEditDialog owner) {
        this.owner = owner;
    }

    public final void run() {

        final BrowserSettings s = AppConfig.INSTANCE;

        final String[][] entries = this.owner.getRows();
        final String page = (entries.length > 1) ? entries[1][0] : null;
        // entries must hold at least one row, or entries[0] throws.
        s.logMessage(s.buildDocUrl(entries[0], page));
    }
}
