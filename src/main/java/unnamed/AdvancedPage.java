package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JEditorPane;

/**
 * Page 30: points to the options. Next goes to page 31, back to page 29.
 */
final class AdvancedPage extends BasePanel {

    private JEditorPane textPane = new HtmlTextPane(-2, (byte) 0);

    AdvancedPage(GalroVanWindow2 window) {
        super(window);
        window.registerAccessible(this.textPane);
        this.setLayout(new FormLayout("p", "p"));
        CellConstraints cells = new CellConstraints();
        this.add(this.textPane, cells.xy(1, 1));
    }

    public final int getIndex() {
        return 31;
    }

    public final int getBackPage() {
        return 29;
    }

    public final void pause() {
        this.wizard.nextButton.grabFocus();
    }

    protected final String[][] getHelpTexts() {
        return new String[][]{PageNames.optionPage};
    }

    protected final void updateLabels() {
        this.wizard.showHeader(451);
        BasePanel.ui.setTextKey(this.textPane, 452);
    }
}
