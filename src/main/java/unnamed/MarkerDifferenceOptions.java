/*
 * Settings page for one highlighting option: a checkbox turns it on, two radio buttons choose
 * between a built-in style and a typed custom style, and a text field holds that custom style.
 * layoutPanel creates the widgets and nests them in JGoodies FormLayout grids. loadSettings copies
 * a Settings2 entry into the widgets, saveSettings copies them back, and isModified compares an
 * entry with the dialog's current set. Each click on the checkbox or a radio button reaches
 * actionPerformed, which recomputes which controls are enabled and then refreshes the dialog.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

final class MarkerDifferenceOptions extends SettingsPanel2
                                    implements ActionListener {
    private TitledPanel checkPanel;
    private JCheckBox   enableBox;
    private TitledPanel detailPanel;
    private JRadioButton radioButtons[];
    private JTextField  valueField;
    private JLabel styleLabel;
    private JLabel openTagLabel;
    private JLabel closeTagLabel;
    /**
     * The owning group; its dialog supplies the shared document listener, the refresh call and the
     * current settings set read by isModified.
     */
    private final FilterGroup owner;

    MarkerDifferenceOptions(FilterGroup owner) {
        super(owner);
        this.owner = owner;
    }

    /**
     * Receives clicks from the checkbox and both radio buttons, because layoutPanel registers this
     * panel with each of them.
     */
    public final void actionPerformed(ActionEvent event) {
        updateEnabledState();
        owner.dialog.refresh();
    }

    protected final void layoutPanel() {
        enableBox = OptionNode.factory.newCheckBox(this);

        radioButtons = OptionNode.factory.newRadioGroup(
                                    2, this
                                );

        // Edits in the field go to the dialog's document listener instead of actionPerformed, so
        // typing never changes which controls are enabled.
        valueField = 
            OptionNode.factory.newTextField(owner.dialog.documentListener);


        // Fixed style text shown for the built-in choice; saveSettings never reads it back.
        styleLabel   =
         new JLabel("style=\"background-color:#9ce;\"");
        openTagLabel  = new JLabel("style=\"");
        closeTagLabel = new JLabel("\"");

        JPanel radioPanel;
        JPanel valuePanel;
        CellConstraints cc = new CellConstraints();

        FormLayout fl         = new FormLayout("p", "p");
        checkPanel            = new TitledPanel(fl);

        checkPanel.add(enableBox, cc.xy(1, 1));

        fl      = new FormLayout("p", "p, 3dlu, p");
        radioPanel    = new JPanel(fl);
        radioPanel.setOpaque(false);
        radioPanel.add(radioButtons[0],    cc.xy(1, 1));
        radioPanel.add(radioButtons[1],    cc.xy(1, 3));

        
        // Row 1 shows the built-in style across all five columns; row 3 puts the text field
        // between the opening and closing quote labels, and the field's column grows to take spare
        // width.
        fl         = new FormLayout("min, 3dlu, p:g, 3dlu, min", "p, 3dlu, p");
        valuePanel = new JPanel(fl);
        valuePanel.setOpaque(false);
        valuePanel.add(styleLabel,   cc.xyw(1, 1, 5));
        valuePanel.add(openTagLabel, cc.xy(1, 3));
        valuePanel.add(valueField,   cc.xy(3, 3));
        valuePanel.add(closeTagLabel,cc.xy(5, 3));


        fl            = new FormLayout("p, 3dlu, p:g", "p");
        detailPanel   = new TitledPanel(fl);
        detailPanel.add(radioPanel,  cc.xy(1, 1));
        detailPanel.add(valuePanel,  cc.xy(3, 1));

        // The page stacks the inherited text pane, the checkbox panel, a 10dlu gap and the detail
        // panel in one growing column.
        fl = new FormLayout("p:g", "p, p, 10dlu, p");
        panel.setLayout(fl);
        panel.add(textPane,      cc.xy(1, 1));
        panel.add(checkPanel,  cc.xy(1, 2));
        panel.add(detailPanel, cc.xy(1, 4));
    }
    
    /**
     * Enabling has two levels: the checkbox gates the whole detail panel, and the custom field
     * with its quote labels also needs the second radio. Example: checkbox on with radio 0 leaves
     * the field disabled, selecting radio 1 enables it, and checkbox off disables everything
     * whichever radio is chosen.
     */
    private void updateEnabledState() {
        boolean enabled = enableBox.isSelected();
        OptionNode.factory.setEnabledWithFocus(detailPanel,     enabled);
        OptionNode.factory.setEnabledWithFocus(radioButtons[0], enabled);
        OptionNode.factory.setEnabledWithFocus(styleLabel,      enabled);

        OptionNode.factory.setEnabledWithFocus(radioButtons[1], enabled);
        // the custom style field only applies to the second option
        enabled = enabled && radioButtons[1].isSelected();
        OptionNode.factory.setEnabledWithFocus(valueField,    enabled);
        OptionNode.factory.setEnabledWithFocus(openTagLabel,  enabled);
        OptionNode.factory.setEnabledWithFocus(closeTagLabel, enabled);
    }

    protected final void saveSettings(Settings2 entry) {
        entry.isChangeText = enableBox.isSelected();
        // Index of the chosen radio: 0 for the built-in style, 1 for the custom one.
        entry.changeTextMark   = OptionNode.factory.selectedIndex(radioButtons);
        entry.changeTextManual   =
                            OptionNode.factory.getTrimmedText(valueField);

        // Called only after all three fields are stored.
        entry.updateSpanPrefix();
    }

    protected final void loadSettings(Settings2 entry) {
        enableBox.setSelected(entry.isChangeText);

        // The stored mark indexes the two-element radio array directly, so it must be 0 or 1; any
        // other value throws ArrayIndexOutOfBoundsException.
        radioButtons[entry.changeTextMark].setSelected(true);

        valueField.setText(entry.changeTextManual);

        // setSelected on a checkbox or radio fires no action event, so actionPerformed does not
        // run during loading and enabling must be recomputed here.
        updateEnabledState();
    }

    /**
     * Compares the dialog's current set against the given entry; the result is also kept in
     * checked.
     */
    public final boolean isModified(Settings2 entry) {
        // Reading currentSet requires the owning dialog to be a SurfSetPanel; otherwise the cast
        // throws ClassCastException.
        Settings2 settings = ((SurfSetPanel) owner.dialog).currentSet;
        return (checked =
                    settings.isChangeText != entry.isChangeText ||
                    settings.changeTextMark   != entry.changeTextMark  ||
                    Comparisons.differsStrings(settings.changeTextManual,
                               entry.changeTextManual)
               );
    }

    /**
     * Uses widgets created in layoutPanel, so it must run after layoutPanel.
     */
    public final void refreshChildren() {
        OptionNode.factory.setTextKey(textPane,     945);
        checkPanel.setTitle(944, 946);

        OptionNode.factory.setButtonKeys(enableBox, 943,  946);

        detailPanel.setTitle(942, 941);

        OptionNode.factory.setButtonKeys(radioButtons[0], 940,  939);

        OptionNode.factory.setButtonKeys(radioButtons[1], 938,  937);
        OptionNode.factory.setFieldText(valueField,    "style");
    }


    public final int getLabelKey() {
        return 947;
    }

    /**
     * Same key as the second key passed for the check panel title and for the checkbox.
     */
    public final int getTooltipKey() {
        return 946;
    }
    /**
     * Identifier string for this page; each marker page here returns a different one.
     */
    public final Object getValue() {
        return "markerDifference";
    }

    /**
     * Gives the localized message text, not the identifier returned by getValue.
     */
    public final String toString() {
        return Messages.get(948);
    }


}
