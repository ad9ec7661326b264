package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JEditorPane;

/**
 * Page 29: the main window is open; it names the address that tests the proxy in the browser.
 * Next goes to page 30.
 */
final class DiagnosticsPage extends BasePanel {

    private JEditorPane textPane = new HtmlTextPane(-1, (byte) 0);

    DiagnosticsPage(GalroVanWindow2 window) {
        super(window);
        window.registerAccessible(this.textPane);
        this.setLayout(new FormLayout("p", "p"));
        CellConstraints cells = new CellConstraints();
        this.add(this.textPane, cells.xy(1, 1));
    }

    public final int getIndex() {
        return 30;
    }

    public final int getBackPage() {
        return -2;
    }

    public final void pause() {
        this.wizard.nextButton.grabFocus();
    }

    public final boolean isAllowed() {
        return false;
    }

    protected final void updateLabels() {
        this.wizard.showHeader(449);
        String url = new StringBuffer(30).append("http://").append(BasePanel.app.getProxyAddress()).append('/').toString();
        BasePanel.ui.setTextAndAccessible(this.textPane, Messages.format(450,
                new StringBuffer(100).append("<a href='").append(url).append("'>").append(url).append("</a>")));
    }
}
