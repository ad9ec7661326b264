/*
 * Wizard page that reports an SSL listener start failure. Its text embeds the errorMessage of the
 * ServerVerifyStep at pages[24] and the current portSSL. The three choices retry on the same port
 * (24), go to 26, or clear currentRoot.isHttps and pass 27 or 28 straight to setDepth.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;

final class SecureOptionsPanel extends BasePanel {
    private JEditorPane description = new HtmlTextPane();
    /**
     * All three buttons share one ButtonGroup, and defaultButton starts selected.
     */
    private JRadioButton defaultButton = new JRadioButton("", true);
    private JRadioButton httpButton;
    private JRadioButton secureButton;

    SecureOptionsPanel(GalroVanWindow2 wizard) {
        super(wizard);
        defaultButton.setOpaque(false);
        httpButton = new JRadioButton("", false);
        httpButton.setOpaque(false);
        secureButton = new JRadioButton("", false);
        secureButton.setOpaque(false);
        ButtonGroup buttons = new ButtonGroup();
        buttons.add(defaultButton);
        buttons.add(httpButton);
        buttons.add(secureButton);
        wizard.registerAccessible(description);
        BasePanel.setAccessibleParent(defaultButton, description);
        BasePanel.setAccessibleParent(httpButton, description);
        BasePanel.setAccessibleParent(secureButton, description);
        FormLayout layout = new FormLayout("p", "p, 20dlu, p, 3dlu, p, 3dlu, p");
        setLayout(layout);
        CellConstraints constraints = new CellConstraints();
        add(defaultButton, constraints.xy(1, 3));
        add(httpButton, constraints.xy(1, 5));
        add(secureButton, constraints.xy(1, 7));
        add(description, constraints.xy(1, 1));
    }

    /**
     * Each pause selects httpButton, replacing the constructor's starting selection.
     */
    public final void pause() {
        httpButton.setSelected(true);
    }

    public final boolean isAllowed() {
        return false;
    }

    public final int getBackPage() {
        return -2;
    }

    /**
     * Only the first two branches return an index. The secureButton branch navigates itself,
     * picking 27 when pages[18] exists and 28 otherwise, the same rule ServerVerifyStep uses, then
     * returns -2.
     */
    public final int getIndex() {
        if (defaultButton.isSelected()) {
            return 24;
        } else if (httpButton.isSelected()) {
            return 26;
        } else if (secureButton.isSelected()) {
            BasePanel.app.currentRoot.isHttps = false;
            wizard.host.setDepth(
                    wizard.host.pages[18] != null ? 27 : 28);
        }
        return -2;
    }

    protected final void updateLabels() {
        wizard.showHeaderText(-2, 477);
        // The port appears both in the description and in the retry button text. errorMessage
        // stays null until a verify attempt has failed.
        ui.setTextAndAccessible(description, Messages.format(476,
                new String[]{
                    ((ServerVerifyStep) wizard.host.pages[24]).errorMessage,
                    Integer.toString(((BrowserSettings) BasePanel.app).portSSL),
                }));

        ui.setButtonText(defaultButton, Messages.format(475, Integer.toString(((BrowserSettings) BasePanel.app).portSSL)));
        ui.setButtonKey(httpButton, 474);
        ui.setButtonKey(secureButton, 473);
    }

    protected final String[][] getHelpTexts() {
        return new String[][]{
            PageNames.installationPage, {"https"}
        };
    }
}
