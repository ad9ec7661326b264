/*
 * Wizard page that asks for the HTTPS port, seeded from portSSL. pause runs flush, which marks the
 * page complete once the port field holds text. Going forward writes the port back, saves the
 * options and returns 24, the ServerVerifyStep that then tries to start the SSL listener on that
 * port.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;

final class HttpsPortPanel extends BasePanel {
    private JEditorPane description = new HtmlTextPane();
    private JLabel portLabel;
    private JTextField portField;
    private boolean complete;

    HttpsPortPanel(GalroVanWindow2 wizard) {
        super(wizard);
        DocumentChangeListener listener = new DocumentChangeListener(this);
        // The field's document is an IntegerDocument seeded with the current portSSL, and getIndex
        // reads the number back through the same document.
        portField = BasePanel.ui.newTextFieldWithDoc(new IntegerDocument(((BrowserSettings) BasePanel.app).portSSL), null, 5);
        portField.getDocument().addDocumentListener(listener);
        portLabel = new JLabel();
        portLabel.setForeground(Color.BLACK);
        portLabel.addMouseListener(new CheckBoxFocusListener(portField));
        wizard.registerAccessible(description);
        BasePanel.setAccessibleParent(portLabel, description);
        BasePanel.setAccessibleParent(portField, description);
        CellConstraints constraints = new CellConstraints();
        // Row 1 holds the description across all three columns and row 2 is a 15dlu gap. Row 3
        // puts the label to the left of the growing field column.
        FormLayout layout = new FormLayout("p, 3dlu, p:g", "p, 15dlu, p");
        setLayout(layout);
        add(description, constraints.xyw(1, 1, 3));
        add(portLabel, constraints.xy(1, 3));
        add(portField, constraints.xy(3, 3));
    }

    public final void pause() {
        flush();
        portField.grabFocus();
    }

    /**
     * 25 is also the index that ServerVerifyThread passes to setDepth when the SSL listener fails
     * to start.
     */
    public final int getBackPage() {
        return 25;
    }

    public final boolean isComplete() {
        return complete;
    }

    /**
     * Stores the typed port (8888 is the argument passed to getValue) and saves the options before
     * returning 24. SecureOptionsPanel casts pages[24] to ServerVerifyStep.
     */
    public final int getIndex() {
        ((BrowserSettings) BasePanel.app).portSSL = ((IntegerDocument) portField.getDocument()).getValue(8888);
        new OptionsStore().saveOptions(BasePanel.app);
        return 24;
    }

    public final void flush() {
        // The page is complete when getTrimmedOrNull finds text. updateButtons runs only when that
        // state changes, so repeated calls are cheap.
        boolean isComplete = BasePanel.ui.getTrimmedOrNull(portField) != null;
        if (isComplete != complete) {
            complete = isComplete;
            wizard.updateButtons();
        }
    }

    protected final void updateLabels() {
        wizard.showHeader(756);
        ui.setTextKey(description, 754);
        ui.setLabelKey(portLabel, 758);
        ui.setFieldKeys(portField, -1, 758);
    }

    protected final String[][] getHelpTexts() {
        return new String[][]{
            PageNames.installationPage, {"https"}
        };
    }
}
