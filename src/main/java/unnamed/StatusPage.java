package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JEditorPane;

/**
 * Page 14: the registration (page 11) was answered with success. Next goes to step 16.
 */
final class StatusPage extends BasePanel {

    private JEditorPane textPane = new HtmlTextPane(-2, (byte) 0);

    StatusPage(GalroVanWindow2 window) {
        super(window);
        window.registerAccessible(this.textPane);
        this.setLayout(new FormLayout("p", "p"));
        CellConstraints cells = new CellConstraints();
        this.add(this.textPane, cells.xy(1, 1));
    }

    public final int getIndex() {
        return 16;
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
        this.wizard.showHeader(497);
        BasePanel.ui.setTextKey(this.textPane, 498);
    }
}
