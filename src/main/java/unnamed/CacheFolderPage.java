package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.io.File;

import javax.swing.JEditorPane;

/**
 * Page 18: start of the installation part of the assistant (after a new licence, or from the
 * options' action page). It names the cache folder that step 19 fills. Next goes to step 19.
 */
final class CacheFolderPage extends BasePanel {

    private JEditorPane textPane = new HtmlTextPane(-2, (byte) 0);

    CacheFolderPage(GalroVanWindow2 window) {
        super(window);
        window.registerAccessible(this.textPane);
        this.setLayout(new FormLayout("p", "p"));
        CellConstraints cells = new CellConstraints();
        this.add(this.textPane, cells.xy(1, 1));
    }

    public final int getIndex() {
        return 19;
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
        this.wizard.showHeader(485);
        // The first folder of the current surf set, or the default folder as step 19 takes it.
        File[] dirs = BasePanel.app.currentRoot.directories;
        File dir = dirs != null && dirs[0] != null ? dirs[0] : BasePanel.app.rootDir;
        BasePanel.ui.setTextAndAccessible(this.textPane, Messages.format(486, String.valueOf(dir)));
    }
}
