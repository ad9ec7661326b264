/*
 * Registration form seeded from the current license. Every exit, forward or back, writes the form
 * back through saveProfile. pause runs flush, which follows the address validator and makes Next
 * the default button once the address turns valid. Going forward also asks the user to confirm the
 * address, once per distinct value; declining keeps the page open with the address field focused.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JRootPane;
import javax.swing.JTextField;

/**
 * Registration form that writes into LicenseManager.license. The address field's validator alone
 * decides whether Next is enabled.
 */
final class ProfilePanel extends BasePanel {
    /**
     * Picks the header and description keys and the license string that saveProfile writes.
     */
    private boolean professional;
    /**
     * Copied from the host's standalone flag; isAllowed reports it unchanged.
     */
    private boolean allowsBack;
    /**
     * Backs addressField, so every edit of the address changes what flush reads from isValid.
     */
    private ValidatedDocument validator = new ValidatedDocument();
    /**
     * Last validity seen by flush; isComplete returns it.
     */
    private boolean valid = false;
    private JEditorPane description;
    private JLabel nameLabel;
    private JTextField nameField;
    private MatchableComboModel typeModel;
    private JComboBox typeCombo;
    private JLabel emailLabel;
    private JTextField emailField;
    private JLabel phoneLabel;
    private JTextField phoneField;
    private JLabel addressLabel;
    private JTextField addressField;
    /**
     * Address the user last confirmed in the dialog. It starts as null, so the first forward move
     * always asks.
     */
    private String lastSaved = null;

    ProfilePanel(GalroVanWindow2 wizard, boolean professional) {
        super(wizard);
        allowsBack = wizard.host.standalone;
        this.professional = professional;
        ProfilePanel panel = this;
        panel.description = new HtmlTextPane();
        DocumentChangeListener listener = new DocumentChangeListener(panel);
        License options = LicenseManager.license;
        SwingFactory factory = panel.ui;
        panel.nameField = factory.newTextFieldListened(null, options.getCompany(), 20, listener);
        panel.nameLabel = new JLabel("");
        panel.nameLabel.addMouseListener(new CheckBoxFocusListener(panel.nameField));
        factory = panel.ui;
        // emailField is filled from getFirstName and written back with setFirstName.
        panel.emailField = factory.newTextFieldListened(new TextOnlyDocument(), options.getFirstName(), 20, listener);
        panel.emailLabel = new JLabel("");
        panel.emailLabel.addMouseListener(new CheckBoxFocusListener(panel.emailField));
        factory = panel.ui;
        // phoneField likewise carries the last name, through getLastName and setLastName.
        panel.phoneField = factory.newTextFieldListened(new TextOnlyDocument(), options.getLastName(), 20, listener);
        panel.phoneLabel = new JLabel("");
        panel.phoneLabel.addMouseListener(new CheckBoxFocusListener(panel.phoneField));
        // The two choices have keys 0 and 1. The model is built around the license's title, and
        // saveProfile stores the key of the selected item.
        IntKey[] choices = new IntKey[]{
            new LabeledIntKey(0, 514),
            new LabeledIntKey(1, 515)
        };
        panel.typeModel = new MatchableComboModel(options.getTitle(), choices);
        panel.typeCombo = new JComboBox(panel.typeModel);
        panel.typeCombo.setOpaque(false);
        String email = options.getEmail();
        factory = panel.ui;
        // A stored email of "" is shown as "@"; any other value is shown as stored.
        panel.addressField = factory.newTextFieldListened(panel.validator, "".equals(email) ? "@" : email, 20, listener);
        panel.addressLabel = new JLabel("");
        panel.addressLabel.addMouseListener(new CheckBoxFocusListener(panel.addressField));
        // Rows 3, 5, 7 and 9 form one row group, so the four form rows share a height. In row 5
        // the type combo takes column 3 and emailField column 4, while the other fields span both
        // columns.
        FormLayout layout;
        (layout = new FormLayout("r:p, 3dlu, p, p:g", "p, 10dlu, p, 3dlu, p, 3dlu, p, 3dlu, p")).setRowGroups(new int[][]{{3, 5, 7, 9}});
        setLayout(layout);
        CellConstraints constraints = new CellConstraints();
        add(description, constraints.xyw(1, 1, 4));
        add(nameLabel, constraints.xy(1, 3));
        add(nameField, constraints.xyw(3, 3, 2));
        add(emailLabel, constraints.xy(1, 5));
        add(typeCombo, constraints.xy(3, 5));
        add(emailField, constraints.xy(4, 5));
        add(phoneLabel, constraints.xy(1, 7));
        add(phoneField, constraints.xyw(3, 7, 2));
        add(addressLabel, constraints.xy(1, 9));
        add(addressField, constraints.xyw(3, 9, 2));
    }

    public final void pause() {
        flush();
        emailField.grabFocus();
    }

    /**
     * Calls reset before any setter, so any license value not set here is left as reset makes it.
     * The license string is Professional Evaluation or Private depending on professional, and
     * language is 1 for German, else 0. Returns the trimmed address for the confirmation check.
     */
    private String saveProfile() {
        String address = BasePanel.ui.getTrimmedText(addressField);
        License options = LicenseManager.license;
        options.reset();
        options.setLicense(professional ? "Professional Evaluation" : "Private");
        options.setCompany(BasePanel.ui.getTrimmedText(nameField));
        IntKey choice = (IntKey) typeModel.getSelectedItem();
        options.setTitle(choice.key);
        options.setFirstName(BasePanel.ui.getTrimmedText(emailField));
        options.setLastName(BasePanel.ui.getTrimmedText(phoneField));
        options.setLanguage(BasePanel.app.isGerman() ? 1 : 0);
        options.setEmail(address);
        return address;
    }

    /**
     * Saves the form even when going back, so edits are kept; the back target is 4.
     */
    public final int getBackPage() {
        saveProfile();
        return 4;
    }

    public final int getIndex() {
        String address = saveProfile();
        if (!address.equals(lastSaved)) {
            String[] options = new String[]{
                Messages.get(494),
                Messages.get(493),
            };
            Object choice = BasePanel.ui.showOptionDialog(this, 496, Messages.format(495, address), options);
            // Only options[1], the second button, counts as confirmation. Any other result keeps
            // the page, puts the caret at the start of the address and focuses the field.
            if (choice != options[1]) {
                addressField.setCaretPosition(0);
                addressField.grabFocus();
                return -2;
            }
            lastSaved = address;
        }
        return 11;
    }

    public final boolean isAllowed() {
        return allowsBack;
    }

    public final boolean isComplete() {
        return valid;
    }

    /**
     * Acts only when validity changes. On becoming valid it makes Next the root pane's default
     * button, a step skipped while the panel has no root pane.
     */
    public final void flush() {
        boolean validity = validator.isValid();
        if (validity != valid) {
            if (validity) {
                JRootPane rootPane = getRootPane();
                if (rootPane != null) {
                    rootPane.setDefaultButton(wizard.nextButton);
                }
            }
            valid = validity;
            wizard.updateButtons();
        }
    }

    /**
     * The header and description keys depend on professional. Only the address label gets a
     * leading "* " and a trailing colon built by hand; the other labels use setLabelColon.
     */
    protected final void updateLabels() {
        wizard.showHeader(professional ? 519 : 521);
        ui.setTextKey(description, professional ? 518 : 520);
        ui.setLabelColon(nameLabel, 517);
        ui.setFieldKeys(nameField, 509, 517);
        ui.setLabelColon(emailLabel, 513);
        ui.setFieldKeys(emailField, 509, 513);
        ui.setLabelColon(phoneLabel, 512);
        ui.setFieldKeys(phoneField, 509, 512);
        ui.setLabelTextTip(addressLabel, new StringBuffer().append("* ").append(Messages.get(511)).append(':').toString(), 510);
        ui.setFieldKeys(addressField, 510, 511);
    }
}
