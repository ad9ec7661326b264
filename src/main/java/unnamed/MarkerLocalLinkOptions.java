/*
 * Settings page for local-link highlighting. Two independent switches are stored as
 * isLocalLinkOffline and isLocalLinkOnline, two radio buttons pick a built-in or a custom style,
 * and a text field holds the custom style. layoutPanel builds and nests the widgets, loadSettings
 * and saveSettings move values between an entry and the widgets, and isModified compares an entry
 * with the dialog's current set. Clicks on either switch or either radio reach actionPerformed,
 * which recomputes enabling before refreshing the dialog. The detail controls stay active while at
 * least one switch is on.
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

final class MarkerLocalLinkOptions extends SettingsPanel2
                                   implements ActionListener {
    private TitledPanel  checkPanel;
    private JCheckBox    enableBox;
    /**
     * Second switch, stored as isLocalLinkOnline; enableBox is stored as isLocalLinkOffline.
     */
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
        enableBox    = OptionNode.factory.newCheckBox(this);
        localLinkBox = OptionNode.factory.newCheckBox(this);

        radioButtons = OptionNode.factory.newRadioGroup(
                                    2, this
                                );

        // Typing reaches the dialog's document listener, not actionPerformed, so enabling stays
        // unchanged while the user edits.
        valueField = OptionNode.factory.newTextField(owner.dialog.documentListener);

        // Fixed preview of the built-in style; nothing reads this text back.
        styleLabel  =
                new JLabel("style=\"color:#1fb53b;cursor:crosshair;\"");
        openTagLabel  = new JLabel("style=\"");
        closeTagLabel = new JLabel("\"");

        JPanel        radioPanel;
        JPanel        valuePanel;
        CellConstraints cc = new CellConstraints();

        // Both switches share one titled panel, stacked with a 3dlu gap.
        FormLayout fl   = new FormLayout("p", "p, 3dlu, p");
        checkPanel      = new TitledPanel(fl);
        checkPanel.add(enableBox,    cc.xy(1, 1));
        checkPanel.add(localLinkBox, cc.xy(1, 3));

        fl       = new FormLayout("p", "p, 3dlu, p");
        radioPanel = new JPanel(fl);
        radioPanel.setOpaque(false);
        radioPanel.add(radioButtons[0],   cc.xy(1, 1));
        radioPanel.add(radioButtons[1],   cc.xy(1, 3));

        // Row 1 shows the built-in style across all five columns; row 3 places the growing text
        // field between the opening and closing quote labels.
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
        panel.setLayout(fl);
        panel.add(textPane,      cc.xy(1, 1));
        panel.add(checkPanel,  cc.xy(1, 2));
        panel.add(detailPanel, cc.xy(1, 4));
    }
    
    /**
     * Either switch is enough to enable the detail panel. Example: offline off and online on with
     * radio 1 chosen enables the radios, the style label and the custom field, while both switches
     * off disables all of it regardless of the radio.
     */
    private void updateEnabledState() {
        boolean enabled = enableBox.isSelected() || localLinkBox.isSelected();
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
        entry.isLocalLinkOffline        = enableBox.isSelected();
        entry.isLocalLinkOnline      = localLinkBox.isSelected();
        
        // 0 selects the built-in style and 1 the custom style typed in valueField.
        entry.localLinkMark = OptionNode.factory.selectedIndex(radioButtons);
        entry.activeStyle = OptionNode.factory.getTrimmedText(valueField);

        // Both update calls run after every field is written, in this order.
        entry.updateFlags();
        entry.updateHighlight();
    }

    protected final void loadSettings(Settings2 entry) {
        enableBox.setSelected(entry.isLocalLinkOffline);
        localLinkBox.setSelected(entry.isLocalLinkOnline);
         
        // The stored mark is used as an array index, so it must be 0 or 1 or the load throws
        // ArrayIndexOutOfBoundsException.
        radioButtons[entry.localLinkMark].setSelected(true);

        valueField.setText(entry.activeStyle);

        // Programmatic setSelected fires no action event, so enabling is recomputed here rather
        // than through actionPerformed.
        updateEnabledState();
    }

    /**
     * Any one of the four stored values differing marks the page modified; the result is also kept
     * in checked.
     */
    public final boolean isModified(Settings2 entry) {
        // The cast requires the owning dialog to be a SurfSetPanel.
        Settings2 settings = ((SurfSetPanel) owner.dialog).currentSet;
        return (checked =
                    settings.isLocalLinkOffline        != entry.isLocalLinkOffline ||
                    settings.isLocalLinkOnline      != entry.isLocalLinkOnline ||
                    settings.localLinkMark != entry.localLinkMark ||
                    Comparisons.differsStrings(settings.activeStyle,
                               entry.activeStyle)
               );
    }

    /**
     * Uses widgets created in layoutPanel, so it must not run before it. Each switch takes a
     * single key, while each radio button gets two.
     */
    public final void refreshChildren() {
        OptionNode.factory.setTextKey(textPane,   959);
        checkPanel.setTitle(958, 957);
        OptionNode.factory.setButtonKey(enableBox,      956);
        OptionNode.factory.setButtonKey(localLinkBox,   955);
        detailPanel.setTitle(954, 953);

        OptionNode.factory.setButtonKeys(radioButtons[0], 952,  951);

        OptionNode.factory.setButtonKeys(radioButtons[1], 950,  949);
        OptionNode.factory.setFieldText(valueField,    "style");
    }


    public final int getLabelKey() {
        return 961;
    }

    public final int getTooltipKey() {
        return 960;
    }

    /**
     * Identifier distinct from the values of the other marker pages.
     */
    public final Object getValue() {
        return "markerLocalLink";
    }

    public final String toString() {
        return Messages.get(962);
    }

}
