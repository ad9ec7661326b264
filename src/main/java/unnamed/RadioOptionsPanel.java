/*
 * Options page with an auto-update checkbox and a two-button radio group, stored as
 * settings.isAutoUpdate and the radio index settings.autoUpdate. layoutPanel places the intro
 * text, the checkbox and the indented radios; evaluation mode adds a titled notice and disables
 * all three controls. anyChanged compares the settings PanelGroup has just saved into against
 * OptionNode.settings. In businessMode the radios are enabled only while the checkbox is checked.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

final class RadioOptionsPanel extends OptionsPage implements AdvancedOptionsPage, ActionListener {
    private JCheckBox checkBox;
    private JRadioButton[] radioButtons;
    private TitledPanel panel2;
    private JEditorPane editorPane;
    private final UpdatePanel owner;

    RadioOptionsPanel(final UpdatePanel owner) {
        super(owner);
        this.owner = owner;
    }

    /**
     * Only the checkbox reports here; the radios notify the dialog's refreshAction instead.
     */
    public final void actionPerformed(final ActionEvent ignored) {
        this.syncRadioButtons();
        this.owner.dialog.refresh();
    }

    protected final void layoutPanel() {
        this.checkBox = OptionNode.factory.newCheckBox(this);
        this.radioButtons = OptionNode.factory.newRadioGroup(2, this.owner.dialog.refreshAction);
        final CellConstraints constraints = new CellConstraints();
        this.editorPane = OptionNode.factory.newEditorPane(false, 0, 0);
        FormLayout layout = new FormLayout("p:g", "p");
        this.panel2 = new TitledPanel(layout);
        this.panel2.add(this.editorPane, constraints.xy(1, 1));
        // The radios sit in rows 1 and 3 with a 3dlu gap between them.
        layout = new FormLayout("p", "p, 3dlu,p");
        final JPanel radioPanel = new JPanel(layout);
        final Container container = radioPanel;
        radioPanel.setOpaque(false);
        container.add(this.radioButtons[0], constraints.xy(1, 1));
        container.add(this.radioButtons[1], constraints.xy(1, 3));
        // The 10dlu first column indents the radio panel, which sits alone in column 2 of row 4.
        layout = new FormLayout("10dlu, p:g", "p, p, 3dlu, p");
        this.panel.setLayout(layout);
        this.panel.add(this.textPane, constraints.xyw(1, 1, 2));
        this.panel.add(this.checkBox, constraints.xyw(1, 2, 2));
        this.panel.add(container, constraints.xy(2, 4));
        if (LicenseManager.evaluationMode) {
            // Extra notice below the options, which stay locked in this mode
            layout.appendRow(RowSpec.decode("15dlu"));
            layout.appendRow(RowSpec.decode("p"));
            layout.appendRow(RowSpec.decode("3dlu"));
            this.panel.add(this.panel2, constraints.xyw(1, 6, 2));
            OptionNode.factory.setEnabledWithFocus(this.checkBox, false);
            OptionNode.factory.setEnabledWithFocus(this.radioButtons[0], false);
            OptionNode.factory.setEnabledWithFocus(this.radioButtons[1], false);
        }

    }

    /**
     * Outside businessMode the radios' enabled state is left as it is.
     */
    private void syncRadioButtons() {
        if (LicenseManager.businessMode) {
            final boolean selected = this.checkBox.isSelected();
            OptionNode.factory.setEnabledWithFocus(this.radioButtons[0], selected);
            OptionNode.factory.setEnabledWithFocus(this.radioButtons[1], selected);
        }

    }

    protected final void saveSettings(final BrowserSettings settings) {
        settings.isAutoUpdate = this.checkBox.isSelected();
        // The selected index is stored directly; loadChildren later uses it as an array index.
        settings.autoUpdate = OptionNode.factory.selectedIndex(this.radioButtons);
    }

    protected final void loadChildren(final BrowserSettings settings) {
        // Flag 8 forces auto-update on in the given settings and locks the checkbox.
        if (LicenseManager.hasFlag(8)) {
            settings.isAutoUpdate = true;
            OptionNode.factory.setEnabledWithFocus(this.checkBox, false);
        }

        this.checkBox.setSelected(settings.isAutoUpdate);
        // An autoUpdate value outside 0 to 1 throws ArrayIndexOutOfBoundsException.
        this.radioButtons[settings.autoUpdate].setSelected(true);
        // Runs after both controls are set so the radios' enabled state matches the loaded
        // checkbox.
        this.syncRadioButtons();
    }

    public final boolean anyChanged(final BrowserSettings settings) {
        // Also records the result in the inherited checked field.
        return this.checked = OptionNode.settings.isAutoUpdate != settings.isAutoUpdate || OptionNode.settings.autoUpdate != settings.autoUpdate;
    }

    public final void refreshChildren() {
        OptionNode.factory.setTextKey(this.textPane, 606);
        OptionNode.factory.setButtonKey(this.checkBox, 607);
        OptionNode.factory.setButtonKey(this.radioButtons[0], 605);
        OptionNode.factory.setButtonKey(this.radioButtons[1], 604);
        this.panel2.setTitle(788, 788);
        // The notice text key comes from GroupNode.getLicenseLevel().
        OptionNode.factory.setTextKey(this.editorPane, GroupNode.getLicenseLevel());
    }

    public final int getLabelKey() {
        return 607;
    }

    public final int getTooltipKey() {
        return 606;
    }
}
