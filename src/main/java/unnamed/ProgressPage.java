package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JEditorPane;

/**
 * Page 34: the installation part is done. Next goes to step 35, which opens the start page and
 * ends the assistant; back goes to page 33.
 */
final class ProgressPage extends BasePanel {

    private JEditorPane textPane = new HtmlTextPane(-2, (byte) 0);

    ProgressPage(GalroVanWindow2 window) {
        super(window);
        window.registerAccessible(this.textPane);
        this.setLayout(new FormLayout("p", "p"));
        CellConstraints cells = new CellConstraints();
        this.add(this.textPane, cells.xy(1, 1));
    }

    public final int getIndex() {
        return 35;
    }

    public final int getBackPage() {
        return 33;
    }

    public final void pause() {
        this.wizard.nextButton.grabFocus();
    }

    protected final void updateLabels() {
        this.wizard.showHeader(436);
        BasePanel.ui.setTextKey(this.textPane, 437);
    }
}
