/*
 * Non-interactive wizard page that shows one status label while a StatusCheckThread runs. Each
 * pause starts a new check, and the thread, not this page, picks the next index. So getIndex and
 * getBackPage return -2, and isAllowed and isComplete return false.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JLabel;

final class StatusPanel extends BasePanel {
    private JLabel statusLabel;
    /**
     * Written by StatusCheckThread off the UI thread and read by ResultChoicePanel. It is reset to
     * null at the start of each check.
     */
    protected Object statusResult;

    StatusPanel(GalroVanWindow2 wizard) {
        super(wizard);
        statusLabel = new JLabel("");
        wizard.registerAccessible(statusLabel);
        FormLayout layout = new FormLayout("p", "p");
        setLayout(layout);
        CellConstraints constraints = new CellConstraints();
        add(statusLabel, constraints.xy(1, 1));
    }

    public final void pause() {
        new StatusCheckThread(this, "").start();
    }

    public final int getIndex() {
        return -2;
    }

    public final int getBackPage() {
        return -2;
    }

    protected final boolean isInteractive() {
        return false;
    }

    public final boolean isAllowed() {
        return false;
    }

    public final boolean isComplete() {
        return false;
    }

    protected final void updateLabels() {
        wizard.showHeader(507);
        ui.setLabelKey(statusLabel, 506);
    }
}
