/*
 * Options page with id 22 that shows license details in four stacked titled panels: a label/value
 * details panel rebuilt by refreshMessages, a panel with the show-license button and hint, the
 * license agreement text, and a bottom panel whose content depends on trialMode and license flags.
 * OptionsPage.createPanel calls layoutPanel first, then the empty loadChildren, then
 * refreshChildren, which sets every title and text from message keys. Button clicks are deferred
 * to runnables that receive this page. The page stores no settings and never reports changes.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JButton;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.SwingUtilities;

public final class LicensePanel extends OptionsPage implements ActionListener {
    /**
     * Set to the shared LicenseManager instance at construction; the license data itself is read
     * through LicenseManager's static members.
     */
    LicenseManager settings;
    private TitledPanel topPanel;
    private TitledPanel contentPanel;
    private TitledPanel bottomPanel;
    /**
     * Package-visible because refreshMessages clears and refills it; it must exist before
     * refreshMessages runs.
     */
    TitledPanel errorPanel;
    private JButton showLicenseButton;
    private JButton saveButton;
    JButton printButton;
    private JLabel hintLabel;
    private JEditorPane licenseText;
    private JEditorPane noticePane;
    private CellConstraints cellConstraints;
    /**
     * Exposed only through the static getOwner accessor at the bottom of this class.
     */
    private final UpdatePanel owner;

    /**
     * The owner doubles as the PanelGroup passed to the superclass, so UpdatePanel must be a
     * PanelGroup.
     */
    public LicensePanel(final UpdatePanel owner) {
        super(owner);
        this.owner = owner;
        this.settings = LicenseManager.INSTANCE;
        this.cellConstraints = new CellConstraints();
    }

    /**
     * Only id 22 selects this page.
     */
    public final boolean matchesId(final int id) {
        return 22 == id;
    }

    /**
     * Work is queued with invokeLater so it runs after this event finishes on the event thread.
     * Print and save share one runnable, which is handed the source to tell them apart; clicks
     * from any other source are ignored.
     */
    public final void actionPerformed(final ActionEvent event) {
        final Object source;
        if (this.showLicenseButton == (source = event.getSource())) {
            SwingUtilities.invokeLater(new RefreshRunnable(this));
        } else if (this.printButton == source || this.saveButton == source) {
            SwingUtilities.invokeLater(new ViewRefreshRunnable(this, source));
        }

    }

    protected final void layoutPanel() {
        this.showLicenseButton = OptionNode.factory.newButton(this);
        this.hintLabel = new JLabel();
        this.licenseText = OptionNode.factory.newEditorPane(false, 0, 0);
        this.noticePane = OptionNode.factory.newEditorPane(false, 0, 0);
        this.printButton = OptionNode.factory.newButton(this);
        this.saveButton = OptionNode.factory.newButton(this);
        // This row-less layout is replaced at once: refreshMessages installs its own layout and
        // appends rows per shown entry.
        FormLayout layout = new FormLayout("r:p, 3dlu, p", "");
        this.errorPanel = new TitledPanel(layout);
        this.refreshMessages();
        // Rows: 3dlu gap, the button, 10dlu gap, then the hint label spanning both columns.
        layout = new FormLayout("p, p:g", "3dlu, p, 10dlu, p");
        this.topPanel = new TitledPanel(layout);
        this.topPanel.add(this.showLicenseButton, this.cellConstraints.xy(1, 2));
        this.topPanel.add(this.hintLabel, this.cellConstraints.xyw(1, 4, 2));
        layout = new FormLayout("p:g", "p");
        this.contentPanel = new TitledPanel(layout);
        this.contentPanel.add(this.licenseText, this.cellConstraints.xy(1, 1));
        // Trial mode: with flag 4 only save is shown, in column 1; otherwise print goes in column
        // 1 and save in column 3 unless flag 16 is set. Outside trial mode the bottom panel holds
        // the notice pane instead.
        if (LicenseManager.trialMode) {
            layout = new FormLayout("p, 10dlu, p", "3dlu, p");
            this.bottomPanel = new TitledPanel(layout);
            if (LicenseManager.hasFlag(4)) {
                this.bottomPanel.add(this.saveButton, this.cellConstraints.xy(1, 2));
            } else {
                this.bottomPanel.add(this.printButton, this.cellConstraints.xy(1, 2));
                if (!LicenseManager.hasFlag(16)) {
                    this.bottomPanel.add(this.saveButton, this.cellConstraints.xy(3, 2));
                }
            }
        } else {
            layout = new FormLayout("p:g", "p");
            this.bottomPanel = new TitledPanel(layout);
            this.bottomPanel.add(this.noticePane, this.cellConstraints.xy(1, 1));
        }

        // Panels sit in even rows 2, 4, 6 and 8; the odd rows are spacing.
        layout = new FormLayout("p:g", "5dlu, p, 10dlu, p, 10dlu, p, 10dlu, p, 5dlu");
        this.panel.setLayout(layout);
        this.panel.add(this.errorPanel, this.cellConstraints.xy(1, 2));
        this.panel.add(this.topPanel, this.cellConstraints.xy(1, 4));
        this.panel.add(this.contentPanel, this.cellConstraints.xy(1, 6));
        this.panel.add(this.bottomPanel, this.cellConstraints.xy(1, 8));
        // Chains focus from the details panel to the show-license button and then to the hint
        // label before focus is requested.
        this.errorPanel.setNextFocusableComponent(this.showLicenseButton);
        this.showLicenseButton.setNextFocusableComponent(this.hintLabel);
        this.errorPanel.grabFocus();
    }

    /**
     * Places the key label in column 1 (right-aligned) and the value in column 3 after the 3dlu
     * gap column; the row must already be appended, so every caller appends it before calling.
     */
    private void addRow(final int row, final int labelKey, final String text) {
        this.errorPanel.add(OptionNode.factory.newColonLabel(labelKey), this.cellConstraints.xy(1, row));
        this.errorPanel.add(new JLabel(text), this.cellConstraints.xy(3, row));
    }

    // Rebuilds the label/value rows; each shown entry takes a content row plus a 3dlu gap
    final void refreshMessages() {
        final License license = LicenseManager.license;
        // Clearing the components and installing a fresh layout keeps repeated calls from piling
        // up rows.
        this.errorPanel.removeAll();
        FormLayout layout = new FormLayout("r:p, 3dlu, p", "");
        this.errorPanel.setContentLayout(layout);
        // Next content row; content rows stay odd because each entry also appends a gap row.
        int row = 1;
        // Company always takes row 1 when present. Its row is top-aligned, and a company
        // containing a newline is passed through wrapHtml before display.
        if (license.hasCompany()) {
            layout.appendRow(RowSpec.decode("t:p"));
            String company;
            if ((company = license.getCompany()).indexOf('\n') != -1) {
                company = OptionNode.factory.wrapHtml(company);
            }

            this.addRow(1, 517, company);
            layout.appendRow(RowSpec.decode("3dlu"));
            row = 3;
        }

        final String salutation;
        if (license.hasName()) {
            layout.appendRow(RowSpec.decode("p"));
            final StringBuffer nameBuffer = new StringBuffer(30);
            // Salutation is message 514 when isMr is true, otherwise 515, followed by a space and
            // the full name.
            salutation = Messages.get(license.isMr() ? 514 : 515);
            this.addRow(row, 570, nameBuffer.append(salutation).append(' ').append(license.getFullName()).toString());
            layout.appendRow(RowSpec.decode("3dlu"));
            row += 2;
        }

        if (license.hasEmail()) {
            layout.appendRow(RowSpec.decode("p"));
            this.addRow(row, 511, license.getEmail());
            layout.appendRow(RowSpec.decode("3dlu"));
            row += 2;
        }

        // The license label row appears only when company, name or email was shown. Example:
        // company and email only gives company at row 1, email at 3, label at 5 and license at 7.
        if (row > 1) {
            layout.appendRow(RowSpec.decode("p"));
            this.addRow(row, 722, LicenseManager.getLicenseLabel());
            layout.appendRow(RowSpec.decode("3dlu"));
            row += 2;
        }

        // The license row is added in every case.
        layout.appendRow(RowSpec.decode("p"));
        this.addRow(row, 600, license.getLicense());
        layout.appendRow(RowSpec.decode("3dlu"));
        row += 2;
        String message = null;
        // Edition 1: flag 2 selects message 595; otherwise a missing flag 4 selects 596; otherwise
        // no message. Other editions may add an update-time row when flag 4 is set, then choose
        // 593 or 592 under flag 16, or 594 under flag 2.
        if (license.isEdition(1)) {
            if (LicenseManager.hasFlag(2)) {
                message = Messages.get(595);
            } else if (!LicenseManager.hasFlag(4)) {
                message = Messages.get(596);
            }
        } else {
            if (LicenseManager.hasFlag(4)) {
                layout.appendRow(RowSpec.decode("p"));
                this.addRow(row, 599, OptionNode.settings.formatDate(license.getUpdateTime()));
                layout.appendRow(RowSpec.decode("3dlu"));
                row += 2;
            }

            if (LicenseManager.hasFlag(16)) {
                message = LicenseManager.hasFlag(8) ? Messages.get(593) : Messages.format(592, LicenseManager.productName);
            } else if (LicenseManager.hasFlag(2)) {
                message = Messages.get(594);
            }
        }

        // The license's own message is used alone, or placed after the chosen message with two
        // HTML breaks between them.
        if (license.hasMessage()) {
            message = message == null ? license.getMessage() : new StringBuffer(100).append(message).append("<br><br>").append(license.getMessage()).toString();
        }

        if (message != null) {
            layout.appendRow(RowSpec.decode("t:p"));
            this.addRow(row, 751, message);
            layout.appendRow(RowSpec.decode("3dlu"));
            row += 2;
        }

        // Coupon is the last row, so it gets no trailing gap and the row counter is not advanced.
        if (license.hasCoupon()) {
            layout.appendRow(RowSpec.decode("t:p"));
            this.addRow(row, 597, license.getCoupon());
        }

    }

    /**
     * Nothing on this page is editable, so loading and saving do nothing and anyChanged is always
     * false.
     */
    protected final void saveSettings(BrowserSettings settings) {
    }

    protected final void loadChildren(BrowserSettings settings) {
    }

    public final boolean anyChanged(BrowserSettings settings) {
        return false;
    }

    public final void refreshChildren() {
        // Must mirror the trialMode branch in layoutPanel so the bottom panel's title and texts
        // match the widgets placed there.
        this.errorPanel.setTitle(601, 601);
        this.topPanel.setTitle(591, 591);
        OptionNode.factory.setButtonKeys(this.showLicenseButton, 590, 551);
        OptionNode.factory.setLabelKey(this.hintLabel, 589);
        this.contentPanel.setTitle(588, 588);
        // The agreement text is message 587 filled with the documentation URL of the license
        // agreement page.
        String text = Messages.format(587, OptionNode.settings.buildDocUrl(PageNames.licenseAgreementPage, null));
        OptionNode.factory.setTextAndAccessible(this.licenseText, text);
        if (LicenseManager.trialMode) {
            this.bottomPanel.setTitle(583, 583);
            OptionNode.factory.setButtonKey(this.printButton, 582);
            OptionNode.factory.setButtonKey(this.saveButton, 581);
        } else {
            this.bottomPanel.setTitle(586, 586);
            OptionNode.factory.setTextKey(this.noticePane, LicenseManager.hasFlag(8) ? 585 : 584);
        }

    }

    protected final void onSelected() {
    }

    public final Object getValue() {
        return "license";
    }

    public final int getLabelKey() {
        return 602;
    }

    public final int getTooltipKey() {
        return 602;
    }

    public final String toString() {
        return Messages.get(603);
    }

    /**
     * Static accessor to the private owner for code outside this class.
     */
    static UpdatePanel getOwner(final LicensePanel licensePanel) {
        return licensePanel.owner;
    }
}
