/*
 * Wizard page that reports a proxy start failure. Its text embeds the errorMessage of the
 * ConnectionCheck step at pages[21] and the current proxy address. The user either retries with
 * that address, which returns 21 (the ConnectionCheck step), or picks the other option, which
 * returns 23.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;

final class ProxyOptionsPanel extends BasePanel {
    private JEditorPane description = new HtmlTextPane();
    /**
     * Both buttons share a ButtonGroup, so exactly one is selected at a time; systemProxyButton
     * starts selected.
     */
    private JRadioButton systemProxyButton = new JRadioButton("", true);
    private JRadioButton manualProxyButton;

    ProxyOptionsPanel(GalroVanWindow2 wizard) {
        super(wizard);
        systemProxyButton.setOpaque(false);
        manualProxyButton = new JRadioButton("", false);
        manualProxyButton.setOpaque(false);
        ButtonGroup buttons = new ButtonGroup();
        buttons.add(systemProxyButton);
        buttons.add(manualProxyButton);
        wizard.registerAccessible(description);
        BasePanel.setAccessibleParent(systemProxyButton, description);
        BasePanel.setAccessibleParent(manualProxyButton, description);
        FormLayout layout = new FormLayout("p", "p, 20dlu, p, 3dlu, p");
        setLayout(layout);
        CellConstraints constraints = new CellConstraints();
        add(systemProxyButton, constraints.xy(1, 3));
        add(manualProxyButton, constraints.xy(1, 5));
        add(description, constraints.xy(1, 1));
    }

    /**
     * Each pause selects manualProxyButton, replacing the constructor's starting selection.
     */
    public final void pause() {
        manualProxyButton.setSelected(true);
    }

    public final boolean isAllowed() {
        return false;
    }

    public final int getBackPage() {
        return -2;
    }

    /**
     * The system choice returns 21, so ConnectionCheck runs again on the same address. The manual
     * choice returns 23.
     */
    public final int getIndex() {
        if (systemProxyButton.isSelected()) {
            return 21;
        } else if (manualProxyButton.isSelected()) {
            return 23;
        }
        return -2;
    }

    protected final void updateLabels() {
        wizard.showHeaderText(-2, 482);
        // errorMessage is null until a proxy start has failed, since only ConnectionCheckThread's
        // catch block sets it.
        ui.setTextAndAccessible(description, Messages.format(481,
                new String[]{
                    ((ConnectionCheck) wizard.host.pages[21]).errorMessage,
                    app.getProxyAddress(),
                }));

        ui.setButtonText(systemProxyButton, Messages.format(480, app.getProxyAddress()));
        ui.setButtonKey(manualProxyButton, 479);
    }

    protected final String[][] getHelpTexts() {
        return new String[][]{
            PageNames.installationPage, {"proxyServer"}
        };
    }
}
