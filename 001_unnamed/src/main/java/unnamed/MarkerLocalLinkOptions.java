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

/**
 * Settings page for the local link marker; unlike the difference page it has two checkboxes, and
 * either one turns on the style choices.
 */
final class MarkerLocalLinkOptions extends SettingsPanel2
                                   implements ActionListener {
    private TitledPanel  checkPanel;
    private JCheckBox    enableBox;
    private JCheckBox    localLinkBox;
    private TitledPanel detailPanel;
    private JRadioButton radioButtons[];
    private JTextField  valueField;
    private JLabel styleLabel;
    private JLabel openTagLabel;
    private JLabel closeTagLabel;
    private final FilterGroup owner;

    MarkerLocalLinkOptions(FilterGroup owner) {
        super(owner);
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        updateEnabledState();
        owner.dialog.refresh();
    }

    protected final void layoutPanel() {
        enableBox    = Preferences.factory.newCheckBox(this);
        // Registered with this listener too, so toggling it also updates the enabled state of the
        // style controls.
        localLinkBox = Preferences.factory.newCheckBox(this);

        radioButtons = Preferences.factory.newRadioGroup(
                                    2, this
                                );

        valueField = Preferences.factory.newTextField(owner.dialog.documentListener);

        // Shows the fixed style used by the first choice, laid out above the custom field.
        styleLabel  =
                new JLabel("style=\"color:#1fb53b;cursor:crosshair;\"");
        openTagLabel  = new JLabel("style=\"");
        closeTagLabel = new JLabel("\"");

        JPanel        radioPanel;
        JPanel        valuePanel;
        CellConstraints cc = new CellConstraints();

        FormLayout fl   = new FormLayout("p", "p, 3dlu, p");
        checkPanel      = new TitledPanel(fl);
        checkPanel.add(enableBox,    cc.xy(1, 1));
        checkPanel.add(localLinkBox, cc.xy(1, 3));

        fl       = new FormLayout("p", "p, 3dlu, p");
        radioPanel = new JPanel(fl);
        radioPanel.setOpaque(false);
        radioPanel.add(radioButtons[0],   cc.xy(1, 1));
        radioPanel.add(radioButtons[1],   cc.xy(1, 3));

        // Same arrangement as the difference page: quote labels in columns 1 and 5 frame the field
        // in column 3.
        fl          = new FormLayout("min, 3dlu, p:g, 3dlu, min", "p, 3dlu, p");
        valuePanel  = new JPanel(fl);
        valuePanel.setOpaque(false);
        valuePanel.add(styleLabel,   cc.xyw(1, 1, 5));
        valuePanel.add(openTagLabel, cc.xy(1, 3));
        valuePanel.add(valueField,   cc.xy(3, 3));
        valuePanel.add(closeTagLabel,cc.xy(5, 3));


        fl            = new FormLayout("p, 3dlu, p:g", "p");
        detailPanel   = new TitledPanel(fl);
        detailPanel.add(radioPanel,  cc.xy(1, 1));
        detailPanel.add(valuePanel,  cc.xy(3, 1));

        fl = new FormLayout("p:g", "p, p, 10dlu, p");
        contentPanel.setLayout(fl);
        contentPanel.add(header,      cc.xy(1, 1));
        contentPanel.add(checkPanel,  cc.xy(1, 2));
        contentPanel.add(detailPanel, cc.xy(1, 4));
    }
    
    private void updateEnabledState() {
        // The style settings apply if either box is checked; with both cleared the whole detail
        // area is disabled.
        boolean enabled = enableBox.isSelected() || localLinkBox.isSelected();
        Preferences.factory.setEnabledWithFocus(detailPanel,     enabled);

        Preferences.factory.setEnabledWithFocus(radioButtons[0], enabled);
        Preferences.factory.setEnabledWithFocus(styleLabel,      enabled);
        
        Preferences.factory.setEnabledWithFocus(radioButtons[1], enabled);
        // the custom style field only applies to the second option
        enabled = enabled && radioButtons[1].isSelected();
        Preferences.factory.setEnabledWithFocus(valueField,    enabled);
        Preferences.factory.setEnabledWithFocus(openTagLabel,  enabled);
        Preferences.factory.setEnabledWithFocus(closeTagLabel, enabled);
    }

    protected final void saveSettings(Settings2 entry) {
        entry.enabled        = enableBox.isSelected();
        entry.localLink      = localLinkBox.isSelected();
        
        entry.localLinkStyle = Preferences.factory.selectedIndex(radioButtons);
        entry.localLinkValue = Preferences.factory.getTrimmedText(valueField);

        // Both normalizations run after every field is written, so each sees the complete new
        // state.
        entry.normalizeEnabled();
        entry.normalizeLinks();
    }

    protected final void loadSettings(Settings2 entry) {
        enableBox.setSelected(entry.enabled);
        localLinkBox.setSelected(entry.localLink);
         
        // The stored style must be 0 or 1, or this throws before the text and enabled state are
        // restored.
        radioButtons[entry.localLinkStyle].setSelected(true);

        valueField.setText(entry.localLinkValue);

        updateEnabledState();
    }

    /**
     * Any one of the four stored values differing marks the page modified; the result is also kept
     * in modified.
     */
    public final boolean isModified(Settings2 entry) {
        Settings2 settings = ((SurfSetPanel) owner.dialog).currentSet;
        return (modified =
                    settings.enabled        != entry.enabled ||
                    settings.localLink      != entry.localLink ||
                    settings.localLinkStyle != entry.localLinkStyle ||
                    HelpUtil.comparisons.differsStrings(settings.localLinkValue,
                               entry.localLinkValue)
               );
    }

    public final void refreshChildren() {
        Preferences.factory.setLabelKey(header,   959);
        checkPanel.setTitle(958, 957);
        Preferences.factory.setButtonKey(enableBox,      956);
        Preferences.factory.setButtonKey(localLinkBox,   955);
        detailPanel.setTitle(954, 953);

        Preferences.factory.setButtonKeys(radioButtons[0], 952,  951);

        Preferences.factory.setButtonKeys(radioButtons[1], 950,  949);
        Preferences.factory.setFieldText(valueField,    "style");
    }


    public final int getLabelKey() {
        return 961;
    }

    public final int getTooltipKey() {
        return 960;
    }

    public final Object getValue() {
        return "markerLocalLink";
    }

    public final String toString() {
        return Messages.get(962);
    }

}
