/*
 * Final information page of the assistant: it shows a text explaining installation with a link to
 * the installation help page, keeps back disabled and returns 3 as its next target.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JEditorPane;

final class InstallationPanel extends BasePanel {

    private JEditorPane helpEditor = new HtmlTextPane(563, (byte) 0);

    InstallationPanel(GalroVanWindow2 window) {
        super(window);
        window.registerAccessible(this.helpEditor);
        this.setLayout(new FormLayout("p", "p, 10dlu"));
        CellConstraints cells = new CellConstraints();
        this.add(this.helpEditor, cells.xy(1, 1));
    }

    final public int getIndex() {
        return 3;
    }

    final public int getBackPage() {
        return -2;
    }

    /**
     * Focuses next when the page is shown, so it can be pressed right away.
     */
    final public void pause() {
        this.wizard.nextButton.grabFocus();
    }

    final public boolean isAllowed() {
        return false;
    }

    /**
     * Text 564 receives the link markup as its argument, and the link points at the resolved
     * installation help page.
     */
    final protected void updateLabels() {
        this.wizard.showHeader(565);
        BasePanel.ui.setTextAndAccessible(this.helpEditor,
                Messages.format(564,
                        new StringBuffer(150).append("<a href='").append(BasePanel.app.resolveDocUrl(PageNames.installationPage, null)).append("'>MM3-GalroVan").append(LicenseManager.productName).append("/Installation.html</a>")));
    }
}
