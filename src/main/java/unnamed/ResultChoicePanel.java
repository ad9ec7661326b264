/*
 * Wizard page that reports the license status check and offers three ways on. pause reads the
 * result that StatusCheckThread left in the StatusPanel at pages[11]. An Integer status leaves
 * detailText null; any other result, the exception's description, becomes detailText and is folded
 * into the info text. Activating a link in the info text selects linkButton through
 * HyperlinkSelector.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;

final class ResultChoicePanel extends BasePanel {
    private String detailText;
    private JEditorPane infoPane;
    private JRadioButton defaultButton;
    private JRadioButton httpsButton;
    /**
     * Package-visible so that HyperlinkSelector can select it.
     */
    JRadioButton linkButton;

    ResultChoicePanel(GalroVanWindow2 wizard) {
        super(wizard);
        detailText = null;
        infoPane = new HtmlTextPane(-2, (byte) 0);
        infoPane.addHyperlinkListener(new HyperlinkSelector(this));
        defaultButton = new JRadioButton("", true);
        defaultButton.setOpaque(false);
        httpsButton = new JRadioButton("", false);
        httpsButton.setOpaque(false);
        linkButton = new JRadioButton("", false);
        linkButton.setOpaque(false);
        wizard.registerAccessible(infoPane);
        BasePanel.setAccessibleParent(defaultButton, infoPane);
        BasePanel.setAccessibleParent(httpsButton, infoPane);
        BasePanel.setAccessibleParent(linkButton, infoPane);
        ButtonGroup buttons = new ButtonGroup();
        buttons.add(defaultButton);
        buttons.add(httpsButton);
        buttons.add(linkButton);
        FormLayout layout = new FormLayout("p", "p, 10dlu, p, 3dlu, p, 3dlu, p");
        setLayout(layout);
        CellConstraints constraints = new CellConstraints();
        add(defaultButton, constraints.xy(1, 3));
        add(httpsButton, constraints.xy(1, 5));
        add(linkButton, constraints.xy(1, 7));
        add(infoPane, constraints.xy(1, 1));
    }

    public final void pause() {
        // Cleared on each pause, so a later updateLabels does not show an earlier error text when
        // the new result is an Integer.
        detailText = null;
        Object statusResult = ((StatusPanel) wizard.host.pages[11]).statusResult;
        if (statusResult != null) {
            if (statusResult instanceof Integer) {
                if (((Integer) statusResult).intValue() != 200) {
                }
            } else {
                detailText = statusResult.toString();
            }
            updateLabels();
        }
        // Focus goes to whichever of defaultButton or httpsButton is selected; a selected
        // linkButton gets no focus here.
        if (defaultButton.isSelected()) {
            defaultButton.grabFocus();
            return;
        }
        if (httpsButton.isSelected()) {
            httpsButton.grabFocus();
        }
    }

    public final int getBackPage() {
        // Edition 1 goes back to 9, any other edition to 10.
        if (LicenseManager.license.isEdition(1)) {
            return 9;
        }
        return 10;
    }

    /**
     * defaultButton returns 11, the StatusPanel index, so the check runs again, and httpsButton
     * returns 13. linkButton returns 16 for edition 1 and 15 otherwise.
     */
    public final int getIndex() {
        if (defaultButton.isSelected()) {
            return 11;
        } else if (httpsButton.isSelected()) {
            return 13;
        } else if (linkButton.isSelected()) {
            if (LicenseManager.license.isEdition(1)) {
                return 16;
            }
            return 15;
        }
        return -2;
    }

    protected final void updateLabels() {
        wizard.showHeaderText(-2, 505);
        // Message 504 gets two arguments: the error text formatted with 503 (or "" when there is
        // none), then private or professional depending on the edition.
        String message = Messages.format(504,
                new Object[]{
                    detailText != null ? Messages.format(503, detailText) : "",
                    LicenseManager.license.isEdition(1) ? "private" : "professional"
                });
        ui.setTextAndAccessible(infoPane, message);
        ui.setButtonKey(httpsButton, 501);
        ui.setButtonKey(defaultButton, 502);
        ui.setButtonKey(linkButton, 500);
    }
}
