package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JEditorPane;

/**
 * Page 3: the licence agreement, between the installation notes (2) and the licence choice (4).
 */
final class LicensePage extends BasePanel {

    private JEditorPane textPane = new HtmlTextPane(-1, (byte) 0);

    LicensePage(GalroVanWindow2 window) {
        super(window);
        window.registerAccessible(this.textPane);
        this.setLayout(new FormLayout("p", "p"));
        CellConstraints cells = new CellConstraints();
        this.add(this.textPane, cells.xy(1, 1));
    }

    public final int getIndex() {
        return 4;
    }

    public final int getBackPage() {
        return 2;
    }

    public final void pause() {
        this.wizard.nextButton.grabFocus();
    }

    protected final String[][] getHelpTexts() {
        return new String[][]{PageNames.licenseAgreementPage};
    }

    protected final void updateLabels() {
        this.wizard.showHeader(558);
        // The proxy is not running yet, so the link leads to the local or online document.
        BasePanel.ui.setTextAndAccessible(this.textPane,
                Messages.format(559,
                        new StringBuffer(150).append("<a href='").append(BasePanel.app.resolveDocUrl(PageNames.licenseAgreementPage, null)).append("'>").append(Messages.get(558)).append("</a>")));
    }
}
