/*
 * Group node that forwards load, save and change checks to its children, skipping pages whose
 * panel was never built. Every child is cast to OptionsPage, so a child of another type throws
 * ClassCastException.
 */
package unnamed;

public abstract class PanelGroup extends GroupNode {
    public PanelGroup(final OptionsDialog dialog) {
        super(dialog);
    }

    public final boolean hasEditor() {
        return this.panel != null;
    }

    // Checks the built pages from last to first, flushing all edits before each comparison
    public final boolean anyChanged(final BrowserSettings settings) {
        int index = this.children.length;

        // Visits indices children.length - 1 down to 0; an empty array returns false at once.
        while (index-- > 0) {
            final OptionsPage page;
            if ((page = (OptionsPage) this.children[index]).hasEditor()) {
                this.saveChildren(settings);
                if (page.anyChanged(settings)) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Writes each built page's widget values into settings; pages never opened leave settings as
     * they were.
     */
    protected final void saveChildren(final BrowserSettings settings) {
        int index = this.children.length;

        while (index-- > 0) {
            final OptionsPage page;
            if ((page = (OptionsPage) this.children[index]).hasEditor()) {
                page.saveSettings(settings);
            }
        }

    }

    protected final void loadChildren(final BrowserSettings settings) {
        int index = this.children.length;

        while (index-- > 0) {
            final OptionsPage page;
            if ((page = (OptionsPage) this.children[index]).hasEditor()) {
                page.loadChildren(settings);
            }
        }

    }
}
