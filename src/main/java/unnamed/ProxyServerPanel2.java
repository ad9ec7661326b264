/*
 * Wizard page for the proxy host and port, both seeded from the app settings. pause runs flush,
 * which marks the page complete only while both fields hold text. getIndex then stores the values,
 * saves the options and returns 21, the ConnectionCheck step, which starts the proxy with the
 * configured host and port. In evaluation mode an extra titled panel is shown below, and the host
 * label and field are passed to setButtonEnabled with false.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;

final class ProxyServerPanel2 extends BasePanel {
    private JEditorPane description = new HtmlTextPane();
    private JLabel hostLabel;
    private JLabel portLabel;
    private JTextField hostField;
    private JTextField portField;
    /**
     * Holds bypassEditor. It is added to the page only in evaluation mode, although updateLabels
     * sets its title every time.
     */
    private TitledPanel bypassPanel;
    private JEditorPane bypassEditor;
    private boolean complete;

    ProxyServerPanel2(GalroVanWindow2 wizard) {
        super(wizard);
        DocumentChangeListener listener = new DocumentChangeListener(this);

        // SafeNameDocument backs the host field. The host text is put in later with setText, once
        // this document is installed.
        hostField = BasePanel.ui.newTextFieldWithDoc(new SafeNameDocument(), null, 15);
        hostField.getDocument().addDocumentListener(listener);
        hostLabel = new JLabel();
        hostLabel.setForeground(Color.BLACK);
        hostLabel.addMouseListener(new CheckBoxFocusListener(hostField));
        // The port document is seeded directly with proxyPort, unlike the host, which is filled
        // through setText.
        portField = BasePanel.ui.newTextFieldWithDoc(new IntegerDocument(BasePanel.app.proxyPort), null, 5);
        portField.getDocument().addDocumentListener(listener);
        portLabel = new JLabel();
        portLabel.setForeground(Color.BLACK);
        portLabel.addMouseListener(new CheckBoxFocusListener(portField));
        hostField.setText(BasePanel.app.proxyHost);
        bypassEditor = new HtmlTextPane();
        wizard.registerAccessible(description);
        BasePanel.setAccessibleParent(hostLabel, description);
        BasePanel.setAccessibleParent(hostField, description);
        BasePanel.setAccessibleParent(portLabel, description);
        BasePanel.setAccessibleParent(portField, description);
        CellConstraints constraints = new CellConstraints();
        // This one-cell layout serves bypassPanel only; layout is reassigned below for the page
        // itself.
        FormLayout layout = new FormLayout("p:g", "p");
        bypassPanel = new TitledPanel(layout);
        bypassPanel.add(bypassEditor, constraints.xy(1, 1));
        wizard.registerAccessible(bypassPanel);
        BasePanel.setAccessibleParent(bypassEditor, bypassPanel);
        // Seven columns: host label, gap, growing host field, gap, port label, gap, port field.
        // Row 1 is the description spanning all seven columns.
        layout = new FormLayout("p, 3dlu, p:g, 4dlu, p, 3dlu, p:n", "p, 15dlu, p");
        setLayout(layout);
        add(description, constraints.xyw(1, 1, 7));
        add(hostLabel, constraints.xy(1, 3));
        add(hostField, constraints.xy(3, 3));
        add(portLabel, constraints.xy(5, 3));
        add(portField, constraints.xy(7, 3));
        // Evaluation mode appends a 15dlu gap, a row for bypassPanel (row 5) and a trailing 3dlu
        // gap.
        if (LicenseManager.evaluationMode) {
            layout.appendRow(RowSpec.decode("15dlu"));
            layout.appendRow(RowSpec.decode("p"));
            layout.appendRow(RowSpec.decode("3dlu"));
            add(bypassPanel, constraints.xyw(1, 5, 7));
            GalroVanWindow2.setButtonEnabled(hostLabel, false);
            GalroVanWindow2.setButtonEnabled(hostField, false);
        }
    }

    public final void pause() {
        flush();
        portField.grabFocus();
    }

    public final int getBackPage() {
        return 22;
    }

    public final boolean isComplete() {
        return complete;
    }

    public final int getIndex() {
        BasePanel.app.proxyHost = SwingFactory.getTrimmedText(hostField);
        if (BasePanel.app.proxyHost.length() == 0) {
            BasePanel.app.proxyHost = "127.0.0.1";
        }

        BasePanel.app.proxyPort = BasePanel.ui.getDocumentValue(portField, 8080);
        new OptionsStore().saveOptions(BasePanel.app);
        return 21;
    }

    public final void flush() {
        // Both trimmed values must be non-null; updateButtons fires only when complete changes.
        boolean isComplete = BasePanel.ui.getTrimmedOrNull(hostField) != null
                && BasePanel.ui.getTrimmedOrNull(portField) != null;
        if (isComplete != complete) {
            complete = isComplete;
            wizard.updateButtons();
        }
    }

    protected final void updateLabels() {
        wizard.showHeader(763);
        ui.setTextKey(description, 761);
        ui.setLabelKey(hostLabel, 759);
        ui.setFieldKeys(hostField, -1, 759);
        ui.setLabelKey(portLabel, 758);
        ui.setFieldKeys(portField, -1, 758);
        // The bypass panel title uses key 788 for both arguments, and the editor's text key comes
        // from getStartPageId.
        bypassPanel.setTitle(788, 788);
        ui.setTextKey(bypassEditor, BasePanel.getStartPageId());
    }

    protected final String[][] getHelpTexts() {
        return new String[][]{
            PageNames.installationPage, {"proxyServer"}
        };
    }
}
