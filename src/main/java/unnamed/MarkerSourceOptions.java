/*
 * Settings page for four parallel marker slots, indexed 0 to 3. Each slot has an enable checkbox,
 * a two-entry combo box and a custom style field framed by quote labels. layoutPanel fills five
 * four-element arrays and lays the slots out as stacked row pairs. loadSettings and saveSettings
 * copy each slot to and from the matching index of the entry's enabledFlags, modeCodes and
 * customValues arrays. Every checkbox or combo change goes through actionPerformed, which
 * recomputes enabling for all slots and refreshes the dialog, and isModified stops at the first
 * slot that differs from the dialog's current set.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

final class MarkerSourceOptions extends SettingsPanel2
                                implements ActionListener {
    /**
     * All five arrays hold one element per slot and share indexes: element i of each array belongs
     * to slot i.
     */
    private JCheckBox   enableBoxes[];
    private JComboBox   sourceCombos[];
    private JTextField  valueFields[];
    private JLabel      styleLabels[];
    private JLabel      closeTagLabels[];
    
    private final FilterGroup owner;

    MarkerSourceOptions(FilterGroup owner) {
        super(owner);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        updateEnabledState();
        owner.dialog.refresh();
    }

    protected final void layoutPanel() {
        enableBoxes    = new JCheckBox[4];
        sourceCombos   = new JComboBox[4];
        valueFields    = new JTextField[4];
        styleLabels    = new JLabel[4];
        closeTagLabels = new JLabel[4];

        // The four combos are built alike and differ only in the third argument of their first
        // entry (928, 926, 924 and 922 for slots 3 down to 0).
        sourceCombos[3] =
             new TooltipComboBox2(new MatchableComboModel(0,
                new ExtraLabeledIntKey[] {
                    new ExtraLabeledIntKey(0, 932, 928),
                    new ExtraLabeledIntKey(1, 931, 930)
                }   //end of initialization
             )); //end of MatchableComboModel.

        sourceCombos[2] =
             new TooltipComboBox2(new MatchableComboModel(0,
                new ExtraLabeledIntKey[] {
                    new ExtraLabeledIntKey(0, 932, 926),
                    new ExtraLabeledIntKey(1, 931, 930)
                }   //end of initialization
             )); //end of MatchableComboModel.

        sourceCombos[1] =
             new TooltipComboBox2(new MatchableComboModel(0,
                new ExtraLabeledIntKey[] {
                    new ExtraLabeledIntKey(0, 932, 924),
                    new ExtraLabeledIntKey(1, 931, 930)
                }   //end of initialization
             )); //end of MatchableComboModel.

        sourceCombos[0] =
             new TooltipComboBox2(new MatchableComboModel(0,
                new ExtraLabeledIntKey[] {
                    new ExtraLabeledIntKey(0, 932, 922),
                    new ExtraLabeledIntKey(1, 931, 930)
                }   //end of initialization
             )); //end of MatchableComboModel.

        
        
        // The post-decrement in the test runs the body with i = 3, 2, 1, 0 and stops once i was 0.
        for (int i = 4; i-- != 0;) {
            enableBoxes[i] = new JCheckBox();
            enableBoxes[i].addActionListener(this);
            enableBoxes[i].setOpaque(false);
            // Combos report to this panel as well, so switching entries re-runs the enabling of
            // that slot's style field.
            sourceCombos[i].addActionListener(this);
            sourceCombos[i].setOpaque(false);

            valueFields[i] =
                OptionNode.factory.newTextField(
                                        owner.dialog.documentListener
                                    );
            
            // Each slot needs its own label objects, because a Swing component can appear only
            // once in a container.
            styleLabels[i]    = new JLabel("style=\"");
            closeTagLabels[i] = new JLabel("\"");
        }
        
        CellConstraints cc = new CellConstraints();

        // There are fifteen rows: each slot uses a checkbox row and a control row separated by
        // 5dlu, and 10dlu separates slots. Column 1 is a 10dlu indent under the checkbox.
        FormLayout fl       = new FormLayout("10dlu, p, 5dlu, p, p:g, p",
                "p, 5dlu, p, 10dlu,p, 5dlu, p, 10dlu,p, 5dlu, p, 10dlu,p, 5dlu, p"
                              );
        JPanel checkPanel   = new JPanel(fl);
        checkPanel.setOpaque(false);

        for (int i = 0; i < 4; ++i) {
            // row = 1 + 4i puts the checkboxes on rows 1, 5, 9 and 13, and the two increments
            // below skip the 5dlu gap so the controls land on row + 2. Example: i = 1 gives
            // checkbox row 5 and control row 7.
            int row = 1 + 3*i + i;
            // The checkbox spans all six columns, including the indent.
            checkPanel.add(enableBoxes[i], cc.xyw(1, row, 6));
            ++row;
            checkPanel.add(sourceCombos[i],  cc.xy(2, ++row));
            checkPanel.add(styleLabels[i],   cc.xy(4,   row));
            checkPanel.add(valueFields[i],   cc.xy(5,   row));
            checkPanel.add(closeTagLabels[i],cc.xy(6,   row));
        }

        fl = new FormLayout("p:g", "p, p");
        panel.setLayout(fl);
        panel.add(textPane, cc.xy(1, 1));
        panel.add(checkPanel, cc.xy(1, 2));
    }
    
    /**
     * Per slot, the checkbox enables the combo, and the style field with its labels also needs a
     * combo entry other than index 0. Example: slot 2 checked with entry 1 enables all four
     * controls, checked with entry 0 enables only the combo, and unchecked disables everything.
     */
    private void updateEnabledState() {
        boolean enabled;
        for (int i = 4; i-- != 0;) {
            enabled = enableBoxes[i].isSelected();
            OptionNode.factory.setEnabledWithFocus(sourceCombos[i], enabled);
            // the value only applies when an entry other than the first is chosen
            if (enabled) {
                enabled = sourceCombos[i].getSelectedIndex() != 0;
            }
            OptionNode.factory.setEnabledWithFocus(styleLabels[i],    enabled);
            OptionNode.factory.setEnabledWithFocus(closeTagLabels[i], enabled);
            OptionNode.factory.setEnabledWithFocus(valueFields[i],    enabled);
        }
    }

    protected final void saveSettings(Settings2 entry) {
        for (int i = 4; i-- != 0;) {
            entry.enabledFlags[i] = enableBoxes[i].isSelected();
            // Stores the combo index, 0 or 1, which loadSettings passes back to setSelectedIndex.
            entry.modeCodes[i] = sourceCombos[i].getSelectedIndex();
            entry.customValues[i]  =
                OptionNode.factory.getTrimmedText(valueFields[i]);
        }

        // Runs once, after all four slots are written.
        entry.updateEffectiveValues();
    }

    protected final void loadSettings(Settings2 entry) {
        for (int i = 4; i-- != 0;) {
            enableBoxes[i].setSelected(entry.enabledFlags[i]);
            // modeCodes[i] must be a valid index of the two-entry combo; otherwise
            // JComboBox.setSelectedIndex throws IllegalArgumentException.
            sourceCombos[i].setSelectedIndex(entry.modeCodes[i]);
            valueFields[i].setText(entry.customValues[i]);
        }
        
        // Runs after all slots are loaded, because checkbox setSelected fires no action event.
        updateEnabledState();
    }

    public final boolean isModified(Settings2 entry) {
        // The cast requires the owning dialog to be a SurfSetPanel.
        Settings2 settings = ((SurfSetPanel) owner.dialog).currentSet;
        // Reset first so that an entry matching on every slot reports false. The loop checks slots
        // 3 down to 0 and exits as soon as one differs, leaving checked true.
        checked = false;
        for (int i = 4;
                checked == false && i-- != 0;)
        {
            checked =
                    settings.enabledFlags[i] != entry.enabledFlags[i] ||
                    settings.modeCodes[i] != entry.modeCodes[i] ||
                    Comparisons.differsStrings(settings.customValues[i],
                               entry.customValues[i])
                    ;
            }

        return (checked);
    }


    /**
     * Only the checkboxes get individual keys here, because the combo entries carry their keys
     * from layoutPanel; must run after layoutPanel.
     */
    public final void refreshChildren() {
        OptionNode.factory.setTextKey(textPane,   933);
        OptionNode.factory.setButtonKey(enableBoxes[3], 929);
        OptionNode.factory.setButtonKey(enableBoxes[2], 927);
        OptionNode.factory.setButtonKey(enableBoxes[1], 925);
        OptionNode.factory.setButtonKey(enableBoxes[0], 923);
        
        OptionNode.factory.setFieldText(valueFields[3],    "style");
        OptionNode.factory.setFieldText(valueFields[2],    "style");
        OptionNode.factory.setFieldText(valueFields[1],    "style");
        OptionNode.factory.setFieldText(valueFields[0],    "style");
    }


    public final int getLabelKey() {
        return 935;
    }
    
    public final int getTooltipKey() {
        return 934;
    }

    /**
     * Identifier distinct from the values of the other marker pages.
     */
    public final Object getValue() {
        return "markerSource";
    }

    public final String toString() {
        return Messages.get(936);
    }

}
