/*
 * Settings page for prefetching. A combo chooses prefetchDepth, four radios choose prefetchFollow,
 * a first checkbox sets isPrefetchLinkAll and three narrower checkboxes set the PDF, image and
 * archive flags. A preview pane shows help text formatted with a documentation URL, and a note
 * pane shows text keyed by the license level. Outside business mode the page gets an extra note
 * panel and every prefetch control is disabled; in business mode enabling follows the combo and
 * the first checkbox. Only the combo and the first checkbox report to actionPerformed, while the
 * other inputs go straight to the dialog's refresh action.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

final class PrefetchDetailOptions extends SettingsPanel2
                                  implements ActionListener {
    private TitledPanel   checkPanel;
    private JLabel          titleLabel;
    /**
     * Depth selector; saveSettings reads its model as an IntComboModel.
     */
    private SelectorComboBox modeCombo;
    private TitledPanel   levelPanel;
    private JRadioButton    levelRadios[];
    private TitledPanel   levelRadioPanel;
    private JCheckBox       enabledBox;
    private JEditorPane       previewPane;
    /**
     * Typed as PrefetchOptions, the group that creates this page as its only child.
     */
    private final PrefetchOptions owner;
    private JCheckBox       hiddenBox;
    private JCheckBox       secondaryBox;
    private JEditorPane       notePane;
    private JCheckBox       tertiaryBox;
    private TitledPanel   previewPanel;
    private TitledPanel   notePanel;
    

    PrefetchDetailOptions(PrefetchOptions owner) {
        super(owner);
        this.owner = owner;
    }

    /**
     * Only modeCombo and enabledBox are registered here, because they are the only inputs
     * updateEnabledState reads.
     */
    public final void actionPerformed(ActionEvent event) {
        updateEnabledState();
        owner.dialog.refresh();
    }

    protected final void layoutPanel() {
        titleLabel     = new JLabel();
        modeCombo      =
                        new SelectorComboBox(
                                SurfSetKeys.PREFETCH_DEPTHS
                            );
        modeCombo.addActionListener(this);

        // The radios and the three narrower checkboxes use the dialog's refreshAction, so clicking
        // them refreshes the dialog without recomputing enabling, which they do not affect.
        levelRadios    =
            OptionNode.factory.newRadioGroup(
                                    4,
                                    owner.dialog.refreshAction
                                );
        enabledBox     =
                    OptionNode.factory.newCheckBox(this);

        hiddenBox      =
                    OptionNode.factory.newCheckBox(owner.dialog.refreshAction);

        secondaryBox   =
                    OptionNode.factory.newCheckBox(owner.dialog.refreshAction);

        tertiaryBox    =
                    OptionNode.factory.newCheckBox(owner.dialog.refreshAction);
        
        // Both panes are created with the same factory arguments; refreshChildren sets their text.
        previewPane     = OptionNode.factory.newEditorPane(false, 0, 0);
        notePane        = OptionNode.factory.newEditorPane(false, 0, 0);

        CellConstraints cc = new CellConstraints();

        // Row groups give rows 1, 3, 5 and 7 equal height; the neighbouring checkbox panel uses
        // the same rows and grouping, so both panels space their four rows alike.
        FormLayout fl;
        (fl =
                new FormLayout("p", "p, 3dlu, p, 3dlu, p, 3dlu, p")).
                setRowGroups(new int[][] {{1, 3, 5, 7}});
        levelPanel            = new TitledPanel(fl);
        levelPanel.add(levelRadios[0],  cc.xy(1, 1));
        levelPanel.add(levelRadios[1],  cc.xy(1, 3));
        levelPanel.add(levelRadios[2],  cc.xy(1, 5));
        levelPanel.add(levelRadios[3],  cc.xy(1, 7));

        (fl =
                new FormLayout("10dlu, p", "p, 3dlu, p, 3dlu, p, 3dlu, p")).
                setRowGroups(new int[][] {{1, 3, 5, 7}});
        // Column 1 is a 10dlu indent: enabledBox spans both columns, and the three narrower boxes
        // sit under it in column 2.
        levelRadioPanel            = new TitledPanel(fl);
        levelRadioPanel.add(enabledBox,     cc.xyw(1, 1, 2));
        levelRadioPanel.add(secondaryBox,   cc.xy(2, 3));
        levelRadioPanel.add(hiddenBox,      cc.xy(2, 5));
        levelRadioPanel.add(tertiaryBox,    cc.xy(2, 7));


        
        (fl  =
                new FormLayout("p, 10dlu, p:g", "p")
         ).setRowGroups(new int[][] {{1}});
        JPanel radioAndLevelPanel = new JPanel(fl);
        radioAndLevelPanel.setOpaque(false);
        radioAndLevelPanel.add(levelPanel,      cc.xy(1, 1));
        radioAndLevelPanel.add(levelRadioPanel, cc.xy(3, 1));

        // Row 1 pairs the depth label with the combo; row 3 holds both option panels across all
        // four columns.
        fl             =
                new FormLayout("p, 3dlu, p, p:g", "p, 10dlu, p");
        checkPanel     = new TitledPanel(fl);
        checkPanel.add(titleLabel,  cc.xy(1, 1));
        checkPanel.add(modeCombo,   cc.xy(3, 1));
        checkPanel.add(radioAndLevelPanel, cc.xyw(1, 3, 4));
        
        fl              = new FormLayout("p:g", "p");
        previewPanel    = new TitledPanel(fl);
        previewPanel.add(previewPane, cc.xy(1, 1));

        fl              = new FormLayout("p:g", "p");
        notePanel       = new TitledPanel(fl);
        notePanel.add(notePane,     cc.xy(1, 1));

        // The base layout has four rows (text, check panel, 15dlu gap, preview), and the branch
        // below appends three more.
        fl = new FormLayout("p:g", "p, p, 15dlu, p");
        panel.setLayout(fl);
        panel.add(textPane,        cc.xy(1, 1));
        panel.add(checkPanel,    cc.xy(1, 2));
        panel.add(previewPanel,  cc.xy(1, 4));
        // shouldExpand returns LicenseManager.businessMode, so this branch runs only outside
        // business mode. The appended rows become 5 (15dlu gap), 6 (note panel) and 7 (3dlu). The
        // controls are disabled once here and stay disabled, because updateEnabledState does
        // nothing outside business mode.
        if (!shouldExpand()) {
            // show the note and lock all prefetch controls
            fl.appendRow(RowSpec.decode("15dlu"));
            fl.appendRow(RowSpec.decode("p"));
            fl.appendRow(RowSpec.decode("3dlu"));
            panel.add(notePanel,  cc.xy(1, 6));
            
            OptionNode.factory.setEnabledWithFocus(checkPanel,  false);
            OptionNode.factory.setEnabledWithFocus(titleLabel,  false);
            OptionNode.factory.setEnabledWithFocus(modeCombo,   false);
            OptionNode.factory.setEnabledWithFocus(radioAndLevelPanel,   false);
            OptionNode.factory.setEnabledWithFocus(levelPanel,   false);
            OptionNode.factory.setEnabledWithFocus(levelRadios[0],  false);
            OptionNode.factory.setEnabledWithFocus(levelRadios[1],  false);
            OptionNode.factory.setEnabledWithFocus(levelRadios[2],  false);
            OptionNode.factory.setEnabledWithFocus(levelRadios[3],  false);
            OptionNode.factory.setEnabledWithFocus(levelRadioPanel,   false);
            OptionNode.factory.setEnabledWithFocus(enabledBox,   false);
            OptionNode.factory.setEnabledWithFocus(secondaryBox, false);
            OptionNode.factory.setEnabledWithFocus(hiddenBox,   false);
            OptionNode.factory.setEnabledWithFocus(tertiaryBox, false);
        }
    }

    /**
     * Acts only in business mode. Depth index 0 disables the radios, enabledBox and both option
     * panels, and the three narrower boxes also need enabledBox unchecked. Example: index 2 with
     * enabledBox checked enables the radios and enabledBox but disables the three narrower boxes.
     */
    private final void updateEnabledState() {
        if (LicenseManager.businessMode) {
            boolean enabled = modeCombo.getSelectedIndex() > 0;

            OptionNode.factory.setEnabledWithFocus(levelRadios[0], enabled);
            OptionNode.factory.setEnabledWithFocus(levelRadios[1], enabled);
            OptionNode.factory.setEnabledWithFocus(levelRadios[2], enabled);
            OptionNode.factory.setEnabledWithFocus(levelRadios[3], enabled);
            OptionNode.factory.setEnabledWithFocus(levelPanel,   enabled);

            OptionNode.factory.setEnabledWithFocus(enabledBox,   enabled);
            OptionNode.factory.setEnabledWithFocus(levelRadioPanel, enabled);

            enabled = enabled && !enabledBox.isSelected();
            OptionNode.factory.setEnabledWithFocus(hiddenBox,       enabled);
            OptionNode.factory.setEnabledWithFocus(secondaryBox,    enabled);
            OptionNode.factory.setEnabledWithFocus(tertiaryBox,     enabled);
        }
    }

    protected final void saveSettings(Settings2 entry) {
        entry.prefetchDepth    = ((IntComboModel) modeCombo.getModel()).getSelectedValue();
        // Index 0 to 3 of the selected radio.
        entry.prefetchFollow      = OptionNode.factory.selectedIndex(levelRadios);
        entry.isPrefetchLinkAll = enabledBox.isSelected();
        entry.isPrefetchLinkPdf= secondaryBox.isSelected();
        entry.isPrefetchLinkImg   = hiddenBox.isSelected();
        entry.isPrefetchLinkZip = tertiaryBox.isSelected();
    }

    protected final void loadSettings(Settings2 entry) {
        // Clears the modified flag before the widgets are reloaded.
        checked = false;
        modeCombo.setSelectedIndex(entry.prefetchDepth);
        // prefetchFollow indexes the four-element radio array, so it must be 0 to 3.
        levelRadios[entry.prefetchFollow].setSelected(true);
        enabledBox.setSelected(entry.isPrefetchLinkAll);
        secondaryBox.setSelected(entry.isPrefetchLinkPdf);
        hiddenBox.setSelected(entry.isPrefetchLinkImg);
        tertiaryBox.setSelected(entry.isPrefetchLinkZip);
        // Recomputes enabling once after all values are set, because setSelected on the checkboxes
        // fires no action event.
        updateEnabledState();
    }

    public final boolean isModified(Settings2 entry) {
        // The cast requires the owning dialog to be a SurfSetPanel. All six stored values are
        // compared, and any difference marks the page modified.
        Settings2 settings = ((SurfSetPanel) owner.dialog).currentSet;
        return (checked =
                settings.prefetchDepth    != entry.prefetchDepth ||
                settings.prefetchFollow      != entry.prefetchFollow || 
                settings.isPrefetchLinkAll != entry.isPrefetchLinkAll ||
                settings.isPrefetchLinkPdf != entry.isPrefetchLinkPdf ||
                settings.isPrefetchLinkImg   != entry.isPrefetchLinkImg ||
                settings.isPrefetchLinkZip != entry.isPrefetchLinkZip
               );
    }

    /**
     * layoutPanel uses this to decide whether the note is added and the controls are locked.
     */
    public final boolean shouldExpand() {
        return LicenseManager.businessMode;
    }


    public final void refreshChildren() {
        
        // Requires every widget from layoutPanel, including notePanel and notePane even when the
        // note panel was never added to the page.
        OptionNode.factory.setTextKey(textPane, 917);
        checkPanel.setTitle(916, 916);
        OptionNode.factory.setLabelKeyTip(titleLabel, 915, 1049);
        OptionNode.factory.setComboKeys(modeCombo, 1049, -1);
        levelPanel.setTitle(914, 914);
        OptionNode.factory.setButtonKey(levelRadios[0], 913);
        OptionNode.factory.setButtonKey(levelRadios[1], 912);
        OptionNode.factory.setButtonKey(levelRadios[2], 911);
        OptionNode.factory.setButtonKey(levelRadios[3], 910);
        levelRadioPanel.setTitle(909, 909);
        OptionNode.factory.setButtonKey(enabledBox, 908);
        OptionNode.factory.setButtonKey(hiddenBox, 907);
        OptionNode.factory.setButtonKey(secondaryBox,  906);
        OptionNode.factory.setButtonKey(tertiaryBox,   905);
        previewPanel.setTitle(751, 751);
        // The preview text is message 904 formatted with the documentation URL for the mirror
        // page; PrefetchOptions.getDescription builds the same text under the same heading key
        // 751.
        OptionNode.factory.setTextAndAccessible(previewPane,
                Messages.format(904,
                                OptionNode.settings.buildDocUrl(PageNames.mirrorPage, null)));
        notePanel.setTitle(788, 788);
        
        // The note's text key comes from GroupNode.getLicenseLevel() instead of a fixed number.
        OptionNode.factory.setTextKey(notePane, GroupNode.getLicenseLevel());
        
    }

    /**
     * Label and tooltip use the same key.
     */
    public final int getLabelKey() {
        return 918;
    }
    
    public final int getTooltipKey() {
        return 918;
    }


}
