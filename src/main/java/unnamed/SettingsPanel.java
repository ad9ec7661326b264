package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * Wizard page with a checkbox and two text fields stored in the settings.
 */
final class SettingsPanel
        extends BasePanel {
    /**
     * General panel description.
     */
    private JEditorPane descPane;
    /**
     * Enables the two text fields.
     */
    private JCheckBox useCustomBox;
    /**
     * Text field stored as the settings path.
     */
    private JTextField pathField;
    /**
     * Numeric field stored as the settings port.
     */
    private JTextField portField;
    /**
     * Label between the two fields.
     */
    private JLabel hintLabel;
    /**
     * Whether end user has entered enough information.
     */
    private boolean valid = false;

    /**
     * Create new instance.
     *
     * @param parent Wizard instance.
     */
    SettingsPanel(GalroVanWindow2 parent) {
        super(parent);
        descPane = new HtmlTextPane();
        // The listener needs this panel before the fields exist; it is safe only because the box
        // is not toggled until construction ends.
        useCustomBox = SwingFactory.newCheckBox(new CustomBoxListener(this));
        Settings2 settings = BasePanel.app.currentRoot;
        DocumentChangeListener listener = new DocumentChangeListener(this);
        pathField = SwingFactory.newTextFieldWithDoc(new SafeNameDocument(), settings.proxyHost, 5);
        pathField.getDocument().addDocumentListener(listener);
        hintLabel = new JLabel("");
        // The port field gets no initial text; its value comes from the IntegerDocument built from
        // settings.proxyPort.
        portField = SwingFactory.newTextFieldWithDoc(new IntegerDocument(settings.proxyPort), null, 5);
        portField.getDocument().addDocumentListener(listener);
        // The box starts as settings.useProxy holds, and updateFieldStates then
        // enables the fields to match.
        useCustomBox.setSelected(settings.useProxy);
        updateFieldStates();
        wizard.registerAccessible(descPane);
        setAccessibleParent(useCustomBox, descPane);
        setAccessibleParent(pathField, descPane);
        setAccessibleParent(hintLabel, descPane);
        setAccessibleParent(portField, descPane);
        FormLayout layout = new FormLayout(
                "p, 3dlu, p:g, 5dlu, p, p",
                "p, 10dlu, p");
        setLayout(layout);
        CellConstraints c = new CellConstraints();
        add(descPane, c.xyw(1, 1, 6));
        add(useCustomBox, c.xy(1, 3));
        add(pathField, c.xy(3, 3));
        add(hintLabel, c.xy(5, 3));
        add(portField, c.xy(6, 3));
    }

    public final void pause() {
        // Validity is recomputed before focus moves, so the navigation buttons are right when the
        // page is shown again.
        flush();
        if (useCustomBox.isSelected()) {
            pathField.grabFocus();
        }
        else {
            useCustomBox.grabFocus();
        }
    }

    /**
     * Save changed configuration parameters.
     *
     * @return Next page identifier.
     */
    public final int getIndex() {
        Settings2 settings = BasePanel.app.currentRoot;
        boolean useForm = useCustomBox.isSelected();
        String newPath = SwingFactory.getTrimmedText(pathField);
        // 80 is used when the port field holds no number.
        int port = ((IntegerDocument)portField.getDocument()).getValue(80);
        // Settings are written only if something changed, which avoids a needless save when the
        // page is only passed through.
        if (useForm != settings.useProxy ||
                !newPath.equals(settings.proxyHost) ||
                port != settings.proxyPort) {
            settings.setProxyConfig(0, useForm, newPath, port);
            new SurfSetConfig().saveSurfSet(settings);
        }
        return 11;
    }

    public final int getBackPage() {
        return 12;
    }


    public final boolean isComplete() {
        return valid;
    }

    /**
     * Enable the input fields to match the checkbox.
     */
    final void updateFieldStates() {
        boolean b = useCustomBox.isSelected();
        setEnabledWithBackground(pathField, b);
        setEnabledSafely(hintLabel, b);
        setEnabledWithBackground(portField, b);
    }

    /**
     * Update related wizard navigation buttons to reflect new state.
     */
    public final void flush() {
        // With the box checked, both trimmed fields must be non-empty; with it cleared, the page
        // is always valid.
        boolean newValid =
                useCustomBox.isSelected() ?
                (SwingFactory.getTrimmedOrNull(pathField) != null &&
                SwingFactory.getTrimmedOrNull(portField) != null) : !useCustomBox.isSelected();
        // The buttons are refreshed only when validity flips, which avoids redundant updates on
        // each keystroke.
        if (newValid != valid) {
            valid = newValid;
            wizard.updateButtons();
        }
    }

    protected final void updateLabels() {
        wizard.showHeader(492);
        BasePanel.ui.setTextKey(descPane, 491);
        BasePanel.ui.setButtonKey(useCustomBox, 830);
        BasePanel.ui.setFieldKeys(pathField, -1, 830);
        BasePanel.ui.setLabelKey(hintLabel, 829);
        BasePanel.ui.setFieldKeys(portField, -1, 829);
    }
}
