package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JEditorPane;

/**
 * Page 15: the registration is left for later (the link choice of page 12 outside edition 1). Next
 * goes to step 16, back to page 12.
 */
final class SummaryPage extends BasePanel {

    private JEditorPane textPane = new HtmlTextPane(-2, (byte) 0);

    SummaryPage(GalroVanWindow2 window) {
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
        return 12;
    }

    public final void pause() {
        this.wizard.nextButton.grabFocus();
    }

    protected final void updateLabels() {
        this.wizard.showHeader(483);
        BasePanel.ui.setTextKey(this.textPane, 484);
    }
}
