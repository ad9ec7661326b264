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

/**
 * Prefetch settings page; in business mode its controls follow the mode combo, otherwise they are
 * all locked and a note is shown.
 */
final class PrefetchDetailOptions extends SettingsPanel2
                                  implements ActionListener {
    private TitledPanel   checkPanel;
    private JLabel          titleLabel;
    private SelectorComboBox modeCombo;
    private TitledPanel   levelPanel;
    private JRadioButton    levelRadios[];
    private TitledPanel   levelRadioPanel;
    private JCheckBox       enabledBox;
    private JEditorPane       previewPane;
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

        // Level radios and the three lower boxes only trigger the dialog refresh; the mode combo
        // and enabledBox also rerun updateEnabledState.
        levelRadios    =
            Preferences.factory.newRadioGroup(
                                    4,
                                    owner.dialog.refreshAction
                                );
        enabledBox     =
                    Preferences.factory.newCheckBox(this);

        hiddenBox      =
                    Preferences.factory.newCheckBox(owner.dialog.refreshAction);

        secondaryBox   =
                    Preferences.factory.newCheckBox(owner.dialog.refreshAction);

        tertiaryBox    =
                    Preferences.factory.newCheckBox(owner.dialog.refreshAction);
        
        previewPane     = Preferences.factory.newEditorPane(false, 0, 0);
        notePane        = Preferences.factory.newEditorPane(false, 0, 0);

        CellConstraints cc = new CellConstraints();

        // Row groups force the four level rows to the same height so they line up with the four
        // checkbox rows beside them.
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
        levelRadioPanel            = new TitledPanel(fl);
        // enabledBox spans both columns while the others sit in column 2, indenting them under it
        // because they depend on it.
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

        fl = new FormLayout("p:g", "p, p, 15dlu, p");
        contentPanel.setLayout(fl);
        contentPanel.add(header,        cc.xy(1, 1));
        contentPanel.add(checkPanel,    cc.xy(1, 2));
        contentPanel.add(previewPanel,  cc.xy(1, 4));
        // Without business mode the note rows are appended and every control is disabled once
        // here; updateEnabledState does nothing in that mode, so they stay disabled.
        if (!shouldExpand()) {
            // show the note and lock all prefetch controls
            fl.appendRow(RowSpec.decode("15dlu"));
            fl.appendRow(RowSpec.decode("p"));
            fl.appendRow(RowSpec.decode("3dlu"));
            contentPanel.add(notePanel,  cc.xy(1, 6));
            
            Preferences.factory.setEnabledWithFocus(checkPanel,  false);
            Preferences.factory.setEnabledWithFocus(titleLabel,  false);
            Preferences.factory.setEnabledWithFocus(modeCombo,   false);
            Preferences.factory.setEnabledWithFocus(radioAndLevelPanel,   false);
            Preferences.factory.setEnabledWithFocus(levelPanel,   false);
            Preferences.factory.setEnabledWithFocus(levelRadios[0],  false);
            Preferences.factory.setEnabledWithFocus(levelRadios[1],  false);
            Preferences.factory.setEnabledWithFocus(levelRadios[2],  false);
            Preferences.factory.setEnabledWithFocus(levelRadios[3],  false);
            Preferences.factory.setEnabledWithFocus(levelRadioPanel,   false);
            Preferences.factory.setEnabledWithFocus(enabledBox,   false);
            Preferences.factory.setEnabledWithFocus(secondaryBox, false);
            Preferences.factory.setEnabledWithFocus(hiddenBox,   false);
            Preferences.factory.setEnabledWithFocus(tertiaryBox, false);
        }
    }

    private final void updateEnabledState() {
        // Outside business mode this does nothing, leaving the locking done in layoutPanel in
        // place.
        if (LicenseManager.businessMode) {
            // Index 0 of the mode combo disables the level radios and boxes.
            boolean enabled = modeCombo.getSelectedIndex() > 0;

            Preferences.factory.setEnabledWithFocus(levelRadios[0], enabled);
            Preferences.factory.setEnabledWithFocus(levelRadios[1], enabled);
            Preferences.factory.setEnabledWithFocus(levelRadios[2], enabled);
            Preferences.factory.setEnabledWithFocus(levelRadios[3], enabled);
            Preferences.factory.setEnabledWithFocus(levelPanel,   enabled);

            Preferences.factory.setEnabledWithFocus(enabledBox,   enabled);
            Preferences.factory.setEnabledWithFocus(levelRadioPanel, enabled);

            // The three sub boxes are enabled only while enabledBox is cleared.
            enabled = enabled && !enabledBox.isSelected();
            Preferences.factory.setEnabledWithFocus(hiddenBox,       enabled);
            Preferences.factory.setEnabledWithFocus(secondaryBox,    enabled);
            Preferences.factory.setEnabledWithFocus(tertiaryBox,     enabled);
        }
    }

    protected final void saveSettings(Settings2 entry) {
        // Stores the model's selected value, while loadSettings feeds the stored value to
        // setSelectedIndex.
        entry.prefetchMode    = ((IntComboModel) modeCombo.getModel()).getSelectedValue();
        entry.levelIndex      = Preferences.factory.selectedIndex(levelRadios);
        entry.prefetchEnabled = enabledBox.isSelected();
        entry.secondaryEnabled= secondaryBox.isSelected();
        entry.hiddenEnabled   = hiddenBox.isSelected();
        entry.tertiaryEnabled = tertiaryBox.isSelected();
    }

    protected final void loadSettings(Settings2 entry) {
        // Resets the flag before the controls are set, so loading alone is not reported as a
        // change.
        modified = false;
        modeCombo.setSelectedIndex(entry.prefetchMode);
        // The stored level must be 0 to 3, matching the four radios.
        levelRadios[entry.levelIndex].setSelected(true);
        enabledBox.setSelected(entry.prefetchEnabled);
        secondaryBox.setSelected(entry.secondaryEnabled);
        hiddenBox.setSelected(entry.hiddenEnabled);
        tertiaryBox.setSelected(entry.tertiaryEnabled);
        updateEnabledState();
    }

    public final boolean isModified(Settings2 entry) {
        Settings2 settings = ((SurfSetPanel) owner.dialog).currentSet;
        return (modified =
                settings.prefetchMode    != entry.prefetchMode ||
                settings.levelIndex      != entry.levelIndex || 
                settings.prefetchEnabled != entry.prefetchEnabled ||
                settings.secondaryEnabled != entry.secondaryEnabled ||
                settings.hiddenEnabled   != entry.hiddenEnabled ||
                settings.tertiaryEnabled != entry.tertiaryEnabled
               );
    }

    public final boolean shouldExpand() {
        return LicenseManager.businessMode;
    }


    public final void refreshChildren() {
        
        Preferences.factory.setLabelKey(header, 917);
        checkPanel.setTitle(916, 916);
        // Key 1049 is used for both this label and the combo's keys.
        Preferences.factory.setLabelKey(titleLabel, 915, 1049);
        Preferences.factory.setComboKeys(modeCombo, 1049, -1);
        levelPanel.setTitle(914, 914);
        Preferences.factory.setButtonKey(levelRadios[0], 913);
        Preferences.factory.setButtonKey(levelRadios[1], 912);
        Preferences.factory.setButtonKey(levelRadios[2], 911);
        Preferences.factory.setButtonKey(levelRadios[3], 910);
        levelRadioPanel.setTitle(909, 909);
        Preferences.factory.setButtonKey(enabledBox, 908);
        Preferences.factory.setButtonKey(hiddenBox, 907);
        Preferences.factory.setButtonKey(secondaryBox,  906);
        Preferences.factory.setButtonKey(tertiaryBox,   905);
        previewPanel.setTitle(751, 751);
        Preferences.factory.setTextAndAccessible(previewPane,
                Messages.format(904,
                                Preferences.localizer.buildDocUrl(DefaultSettings.mirrorPage, null)));
        notePanel.setTitle(788, 788);
        
        Preferences.factory.decorateDisabled(notePane, HelpUtil.getLicenseLevel());
        
    }

    public final int getLabelKey() {
        return 918;
    }
    
    public final int getTooltipKey() {
        return 918;
    }


}
