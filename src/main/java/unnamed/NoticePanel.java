/*
 * Shows one HTML message and, when the wizard asks for the next page, asks the user to confirm
 * once before moving on. getIndex keeps a confirmed flag, so after one accepted prompt later calls
 * return 33 without asking again, while a refusal returns -2 and leaves the flag false.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JEditorPane;

/**
 * Wizard page showing a message and asking for confirmation before advancing.
 */
final class NoticePanel extends BasePanel {
    /**
     * Message displayed.
     */
    private JEditorPane messagePane;
    /**
     * Whether the confirmation prompt has already been accepted.
     */
    private boolean confirmed = false;

    /**
     * Create new instance.
     *
     * @param parent Wizard dialog instance.
     */
    NoticePanel(GalroVanWindow2 parent) {
        super(parent);
        messagePane = new HtmlTextPane(-2, (byte) 0);
        parent.registerAccessible(messagePane);
        FormLayout layout = new FormLayout("p", "p");
        setLayout(layout);
        CellConstraints c = new CellConstraints();
        add(messagePane, c.xy(1, 1));
    }

    public final void pause() {
    }

    public final int getBackPage() {
        return 31;
    }

    public final int getIndex() {
        if (!confirmed) {
            String[] options = {
                Messages.get(446),
                Messages.get(445)
            };
            // The dialog result is compared by reference, so only the exact options[1] string
            // object counts as confirmation.
            if (BasePanel.ui.showOptionDialogKey(this, 444, 442, options, 0) ==
                    options[1]) {
                // Confirmed action
                confirmed = true;
            }
            else {
                // User cancelled
                return -2;
            }
        }
        return 33;
    }

    protected final void updateLabels() {
        wizard.showHeader(444);
        // The first argument is "private/" only when edition equals "private", otherwise empty;
        // the second appends the separator to dataDir, so "/opt/data" becomes "/opt/data/".
        BasePanel.ui.setTextAndAccessible(messagePane, Messages.format(
                443, new String[]{
                    "private".equals(LicenseManager.edition) ? "private/" : "",
                    new StringBuffer().append(BasePanel.app.dataDir).append(java.io.File.separatorChar).toString(),
                }));
    }
}
