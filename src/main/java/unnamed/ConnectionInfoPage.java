package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JEditorPane;

/**
 * Page 27: the proxy runs; it tells the address to enter as the browser's proxy. Next goes to step
 * 28, which opens the main window.
 */
final class ConnectionInfoPage extends BasePanel {

    private JEditorPane textPane = new HtmlTextPane(-1, (byte) 0);

    ConnectionInfoPage(GalroVanWindow2 window) {
        super(window);
        window.registerAccessible(this.textPane);
        this.setLayout(new FormLayout("p", "p"));
        CellConstraints cells = new CellConstraints();
        this.add(this.textPane, cells.xy(1, 1));
    }

    public final int getIndex() {
        return 28;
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

    protected final String[][] getHelpTexts() {
        return new String[][]{PageNames.browserProxyConfigPage};
    }

    protected final void updateLabels() {
        this.wizard.showHeader(447);
        String url = BasePanel.app.buildDocUrl(PageNames.browserProxyConfigPage, null);
        BasePanel.ui.setTextAndAccessible(this.textPane, Messages.format(448, new String[]{
            BasePanel.app.getProxyAddress(),
            new StringBuffer(150).append("<a href='").append(url).append("'>").append(Messages.get(1015)).append("</a>").toString(),
        }));
    }
}
