package unnamed;

import java.awt.Color;

import javax.accessibility.Accessible;
import javax.swing.BorderFactory;
import javax.swing.JComponent;
import javax.swing.text.JTextComponent;

/**
 * Base class for all wizard pages.
 */
abstract class BasePanel
        extends GradientPanel implements Playback {
    /**
     * Program metadata.
     */
    protected static final AppConfig app = AppConfig.INSTANCE;
    /**
     * Parent dialog reference for page navigation and label updates.
     */
    protected GalroVanWindow2 wizard;
    protected static final SwingFactory ui = SwingFactory.INSTANCE;

    /**
     * Create the new basic wizard page.
     *
     * @param parent Wizard dialog instance.
     */
    public BasePanel(GalroVanWindow2 parent) {
        // Subclasses use this reference for headers, button updates and page actions, so it must
        // be set before any of their own setup.
        wizard = parent;
        setBorder(BorderFactory.createEmptyBorder(10,
                10, 10, 10));
        // Non-opaque so the gradient background drawn by the superclass shows around the 10-pixel
        // empty border.
        setOpaque(false);
    }

    /**
     * Checks the page's input again after a field changed; does nothing by default.
     */
    public void flush() {
    }

    /**
     * Whether the page lets the user cancel the assistant; true by default.
     */
    protected boolean isInteractive() {
        return true;
    }

    protected boolean isPageValid() {
        return true;
    }

    /**
     * Whether user is allowed to advance to next page.
     *
     * @return True by default.
     */
    public boolean isAllowed() {
        return true;
    }

    /**
     * Whether page can be submitted.
     *
     * @return True by default.
     */
    public boolean isComplete() { return true; }

    /**
     * Get header title identifier for current page.
     *
     * @return Text key identifier for the header title.
     */
    public int getTitleId() {
        return 574;
    }

    /**
     * Get header subtitle identifier for current page.
     *
     * @return Text key identifier for the header subtitle.
     */
    public int getSubtitleId() {
        return 573;
    }

    /**
     * Get help topic package for current page.
     *
     * @return Text key identifiers for help topic.
     */
    protected String[][] getHelpTexts() {
        return new String[][] {PageNames.installationPage};
    }

    /**
     * Choose start page based on licensing feature flags.
     *
     * @return First page identifier to transition to, or -1.
     */
    static public int getStartPageId() {
        // The feature check comes before flag 2, so a license with both starts on page 787.
        if (LicenseManager.license.isEdition(1)) {
            return 787;
        }
        else if (LicenseManager.hasFlag(2)) {
            return 785;
        }
        return -1;
    }

    /**
     * @return True by default.
     */
    public boolean isSkippable() {
        return true;
    }

    /**
     * Update panel labels.
     */
    protected abstract void updateLabels();

    /**
     * Assign accessible parent.
     *
     * @param c Component to have accessibility modified.
     * @param parent Assistive technology parent.
     */
    protected static void setAccessibleParent(JComponent c, Accessible parent) {
        c.getAccessibleContext().setAccessibleParent(parent);
    }

    /**
     * Set widget usability and transfer focus away when disabling an
     * enabled focused component.
     *
     * @param c Widget to update usability.
     * @param b Whether component should be enabled or disabled.
     */
    protected static void setEnabledSafely(JComponent c, boolean b) {
        // Focus is moved off first, because a disabled component holding focus would trap keyboard
        // navigation.
        if (!b && c.isEnabled() && c.hasFocus()) {
            c.transferFocus();
        }
        c.setEnabled(b);
    }

    /**
     * Like {@link #setEnabledSafely}, also sets a white or grey background.
     *
     * @param c Type-specific component derivative to be updated.
     * @param b New usability value.
     */
    protected static void setEnabledWithBackground(JTextComponent c, boolean b) {
        setEnabledSafely(c, b);
        // The grey background makes disabled text fields look inactive; enabled ones are reset to
        // white each time.
        c.setBackground(b ? Color.WHITE : new Color(240, 240, 240));
    }


}
