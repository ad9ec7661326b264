/*
 * Options page with id 20 for checking for and applying updates. The check button queues
 * UpdateStarter; the action button queues UpdateTaskRunner, but only after ensureWorker has
 * created the worker. startCheck and startDownload each start a new thread bound to this page, and
 * the status and message panes show the results. Both buttons start disabled when shouldExpand is
 * false, and the page stores no settings.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.SwingUtilities;

public final class UpdatePanel2 extends OptionsPage implements AdvancedOptionsPage, ActionListener {
    private JButton checkButton;
    protected JButton actionButton;
    /**
     * Null until ensureWorker runs; action-button clicks are ignored while it is null.
     */
    protected BackgroundTask worker;
    protected ProgressPanel statusPanel;
    protected JEditorPane messagePane;
    private final UpdatePanel owner;

    public UpdatePanel2(final UpdatePanel owner) {
        super(owner);
        this.owner = owner;
        this.worker = null;
    }

    public final void actionPerformed(final ActionEvent event) {
        final Object source = event.getSource();
        if (this.checkButton == source) {
            SwingUtilities.invokeLater(new UpdateStarter(this));
        } else if (this.actionButton == source && this.worker != null) {
            SwingUtilities.invokeLater(new UpdateTaskRunner(this));
        }
    }

    /**
     * Each call starts a fresh thread; repeated calls are not merged.
     */
    public final void startCheck() {
        (new UpdateCheckThread(this, "")).start();
    }

    final void startDownload() {
        (new DownloadThread(this, "")).start();
    }

    /**
     * Creates the worker once, against AppConfig's current root; later calls reuse it.
     */
    final void ensureWorker() {
        if (this.worker == null) {
            this.worker = new UpdateWorker(this, AppConfig.INSTANCE.currentRoot);
        }

    }

    protected final void layoutPanel() {
        this.checkButton = OptionNode.factory.newButton(this);
        this.actionButton = OptionNode.factory.newButton(this);
        // The action button starts disabled whatever the license level.
        OptionNode.factory.setEnabledWithFocus(this.actionButton, false);
        this.statusPanel = new ProgressPanel((byte) 0);
        this.statusPanel.setOpaque(false);
        this.messagePane = OptionNode.factory.newEditorPane(false, 5, 0);
        final FormLayout layout;
        (layout = new FormLayout("p:g, 10dlu, p:g", "p, min, 3dlu, min, 3dlu, p:g, 3dlu")).setColumnGroups(new int[][]{{1, 3}});
        layout.setRowGroups(new int[][]{{2, 4}});
        this.panel.setLayout(layout);
        final CellConstraints constraints = new CellConstraints();
        this.panel.add(super.textPane, constraints.xyw(1, 1, 3));
        this.panel.add(this.checkButton, constraints.xy(1, 2));
        this.panel.add(this.actionButton, constraints.xy(3, 2));
        this.panel.add(this.statusPanel, constraints.xyw(1, 4, 3));
        this.panel.add(this.messagePane, constraints.xyw(1, 6, 3));
        // shouldExpand is false only when licenseLevel is 2, and it is also passed to the
        // WatermarkPanel built in createPanel.
        if (!this.shouldExpand()) {
            OptionNode.factory.setEnabledWithFocus(this.checkButton, false);
            OptionNode.factory.setEnabledWithFocus(this.actionButton, false);
        }

    }

    protected final void saveSettings(BrowserSettings settings) {
    }

    protected final void loadChildren(BrowserSettings settings) {
    }

    public final boolean anyChanged(BrowserSettings settings) {
        return false;
    }

    public final void refreshChildren() {
        OptionNode.factory.setTextKey(super.textPane, 625);
        OptionNode.factory.setButtonKeys(this.checkButton, 624, 623);
        OptionNode.factory.setButtonKeys(this.actionButton, 612, 611);
        // The message pane starts with two spaces rather than empty text.
        OptionNode.factory.setTextAndAccessible(this.messagePane, "  ");
    }

    public final int getLabelKey() {
        return 626;
    }

    public final int getTooltipKey() {
        return 626;
    }

    /**
     * Only id 20 selects this page.
     */
    public final boolean matchesId(final int id) {
        return 20 == id;
    }

    public final boolean shouldExpand() {
        return LicenseManager.licenseLevel != 2;
    }

    /**
     * Static accessor to the private owner for code outside this class.
     */
    static UpdatePanel getOwner(final UpdatePanel2 updatePanel) {
        return updatePanel.owner;
    }
}
