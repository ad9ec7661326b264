/*
 * Assistant page for choosing what the program should do: six radio buttons in one group with the
 * plain selection preselected, plus a detail box outside business mode. pause() enables the mode
 * buttons only when LicenseManager.enterpriseMode is set, preselects one from the launch
 * parameters and clicks next at once when it does. getIndex() then either returns 21 for the plain
 * selection or starts the background thread tied to the chosen mode and returns 36. getHelpTexts()
 * picks the help page from the same selection.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JRadioButton;

final class ModeChoicePanel extends BasePanel {

    private JEditorPane editor;
    private JRadioButton indexerButton;
    private JRadioButton updateButton;
    private JRadioButton selectButton;
    private JRadioButton mirrorButton;
    private JRadioButton standaloneButton;
    private JRadioButton convertButton;
    private TitledPanel detailPanel = null;
    private JEditorPane detailEditor = null;

    ModeChoicePanel(GalroVanWindow2 window) {
        super(window);
        this.editor = new HtmlTextPane();
        this.indexerButton = new JRadioButton("", false);
        this.updateButton = new JRadioButton("", false);
        this.mirrorButton = new JRadioButton("", false);
        this.convertButton = new JRadioButton("", false);
        this.standaloneButton = new JRadioButton("", false);
        // The only button selected at start, so the group always has a selection.
        this.selectButton = new JRadioButton("", true);
        this.selectButton.grabFocus();
        this.indexerButton.setOpaque(false);
        this.updateButton.setOpaque(false);
        this.mirrorButton.setOpaque(false);
        this.convertButton.setOpaque(false);
        this.standaloneButton.setOpaque(false);
        this.selectButton.setOpaque(false);
        ButtonGroup group;
        (group = new ButtonGroup()).add(this.indexerButton);
        group.add(this.updateButton);
        group.add(this.mirrorButton);
        group.add(this.convertButton);
        group.add(this.standaloneButton);
        group.add(this.selectButton);
        window.registerAccessible(this.editor);
        BasePanel.setAccessibleParent(this.indexerButton, this.editor);
        BasePanel.setAccessibleParent(this.updateButton, this.editor);
        BasePanel.setAccessibleParent(this.mirrorButton, this.editor);
        BasePanel.setAccessibleParent(this.convertButton, this.editor);
        BasePanel.setAccessibleParent(this.standaloneButton, this.editor);
        BasePanel.setAccessibleParent(this.selectButton, this.editor);
        CellConstraints cells = new CellConstraints();
        // The intro text sits in row 1 and the buttons in rows 3, 5, 7, 9 and 13, with 10dlu gaps
        // between them; rows 11 and 12 have zero height.
        FormLayout layout = new FormLayout("f:p:g", "p, 10dlu, p, 10dlu, p, 10dlu, p, 10dlu, p, 10dlu, 0px, 0px,p");
        this.setLayout(layout);
        this.add(this.indexerButton, cells.xy(1, 3));
        this.add(this.updateButton, cells.xy(1, 5));
        this.add(this.mirrorButton, cells.xy(1, 7));
        this.add(this.convertButton, cells.xy(1, 9));
        this.add(this.editor, cells.xy(1, 1));
        this.add(this.selectButton, cells.xy(1, 13));
        // Adds a gap, row 15 for the detail box and a bottom gap, growing the layout from 13 to 16
        // rows.
        if (!LicenseManager.businessMode) {
            layout.appendRow(RowSpec.decode("10dlu"));
            layout.appendRow(RowSpec.decode("p"));
            layout.appendRow(RowSpec.decode("3dlu"));
            this.detailEditor = new HtmlTextPane();
            this.detailPanel = new TitledPanel(new FormLayout("p:g", "p"));
            this.detailPanel.add(this.detailEditor, cells.xy(1, 1));
            this.add(this.detailPanel, cells.xy(1, 15));
            window.registerAccessible(this.detailPanel);
            BasePanel.setAccessibleParent(this.detailEditor, this.detailPanel);
        }
        this.selectButton.grabFocus();
    }

final protected void updateLabels() {
        this.wizard.showHeader(472);
        BasePanel.ui.setTextKey(this.editor, 471);
        BasePanel.ui.setButtonKey(this.indexerButton, 470);
        BasePanel.ui.setButtonKey(this.updateButton, 469);
        BasePanel.ui.setButtonKey(this.mirrorButton, 468);
        BasePanel.ui.setButtonKey(this.convertButton, 467);
        BasePanel.ui.setButtonKey(this.standaloneButton, 466);
        BasePanel.ui.setButtonKey(this.selectButton, 465);
        // detailPanel is null in business mode, so this check matches the constructor's branch.
        if (this.detailPanel != null) {
            this.detailPanel.setTitle(788, 788);
            BasePanel.ui.setTextKey(this.detailEditor, BasePanel.getStartPageId());
        }
    }

/**
 * The first row names the help page; a second row, present only for the indexer, supplies the
 * fragment "index" that ProceedListener reads.
 */
final protected String[][] getHelpTexts() {
        if (this.indexerButton.isSelected()) {
            return new String[][]{PageNames.searchPage, {"index"}};
        }
        if (this.updateButton.isSelected()) {
            return new String[][]{PageNames.updatePage};
        }
        if (this.mirrorButton.isSelected()) {
            return new String[][]{PageNames.mirrorPage};
        }
        if (this.convertButton.isSelected()) {
            return new String[][]{PageNames.convertPage};
        }
        return new String[][]{PageNames.installationPage};
    }

/**
 * Back is always disabled on this page.
 */
final public boolean isAllowed() {
        return false;
    }

final public int getBackPage() {
        return -2;
    }

/**
 * NextListener calls this when next is pressed. The thread starts as a side effect, so each press
 * with a mode selected starts one more thread.
 */
final public int getIndex() {
        if (this.selectButton.isSelected()) {
            return 21;
        }
        RequestParams params = this.wizard.host.params;
        if (this.indexerButton.isSelected()) {
            new IndexerThread("", params).start();
        } else if (this.convertButton.isSelected()) {
            new UpdateThread("", params).start();
        } else if (this.updateButton.isSelected()) {
            new ConvertThread("", params).start();
        } else if (this.mirrorButton.isSelected()) {
            new MirrorThread("", params).start();
        }
        return 36;
    }

final public void pause() {
        boolean unlicensed;
        RequestParams params = this.wizard.host.params;
        this.selectButton.grabFocus();
        // All mode buttons are enabled or disabled together from the same flag.
        BasePanel.setEnabledSafely(this.indexerButton, unlicensed = LicenseManager.enterpriseMode);
        BasePanel.setEnabledSafely(this.updateButton, unlicensed);
        BasePanel.setEnabledSafely(this.mirrorButton, unlicensed);
        BasePanel.setEnabledSafely(this.convertButton, unlicensed);
        BasePanel.setEnabledSafely(this.standaloneButton, unlicensed);
        if (unlicensed) {
            if (params.has("indexer")) {
                this.indexerButton.setSelected(true);
                this.indexerButton.grabFocus();
            } else if (params.has("update")) {
                this.updateButton.setSelected(true);
                this.updateButton.grabFocus();
            } else if (params.has("mirror")) {
                this.mirrorButton.setSelected(true);
                this.mirrorButton.grabFocus();
            } else if (params.has("convert")) {
                this.convertButton.setSelected(true);
                this.convertButton.grabFocus();
            }
        }
        // Without a matching parameter, enabled mode buttons still move the choice to the indexer.
        // That deselects selectButton but does not click next.
        if (this.selectButton.isSelected()) {
            if (unlicensed) {
                this.indexerButton.setSelected(true);
                this.indexerButton.grabFocus();
            }
        } else {
            // A mode was preselected from the parameters, so move on right away
            this.wizard.nextButton.doClick();
        }
    }
}
