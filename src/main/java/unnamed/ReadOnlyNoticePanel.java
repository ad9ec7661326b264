package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JEditorPane;

/**
 * Wizard page showing a message and asking for confirmation before advancing.
 */
final class ReadOnlyNoticePanel extends BasePanel {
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
    ReadOnlyNoticePanel(GalroVanWindow2 parent) {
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
        return 32;
    }

    /**
     * The confirmation is asked only the first time. Cancelling returns -2 and asks again next
     * time; accepting leads to page 34.
     */
    public final int getIndex() {
        if (!confirmed) {
            String[] options = {
                Messages.get(446),
                Messages.get(445)
            };
            // As in NoticePanel, the dialog result must be the options[1] object itself, and an
            // equal string would not match.
            if (BasePanel.ui.showOptionDialogKey(this, 441, 439, options, 0) ==
                    options[1]) {
                // Confirmed action
                confirmed = true;
            }
            else {
                // User cancelled
                return -2;
            }
        }
        return 34;
    }

    protected final void updateLabels() {
        wizard.showHeader(441);
        // The edition is passed as the only message argument, unlike NoticePanel's two-argument
        // format.
        BasePanel.ui.setTextAndAccessible(messagePane, Messages.format(440, LicenseManager.edition));
    }
}
