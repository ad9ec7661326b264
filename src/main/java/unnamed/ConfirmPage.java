package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JEditorPane;

/**
 * Page 31: leads to the notices about the program's folders. Next goes to page 32, back to page 30.
 */
final class ConfirmPage extends BasePanel {

    private JEditorPane textPane = new HtmlTextPane(-2, (byte) 0);

    ConfirmPage(GalroVanWindow2 window) {
        super(window);
        window.registerAccessible(this.textPane);
        this.setLayout(new FormLayout("p", "p"));
        CellConstraints cells = new CellConstraints();
        this.add(this.textPane, cells.xy(1, 1));
    }

    public final int getIndex() {
        return 32;
    }

    public final int getBackPage() {
        return 30;
    }

    public final void pause() {
        this.wizard.nextButton.grabFocus();
    }

    protected final void updateLabels() {
        this.wizard.showHeader(453);
        BasePanel.ui.setTextKey(this.textPane, 454);
    }
}
