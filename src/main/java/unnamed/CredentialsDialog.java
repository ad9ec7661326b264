package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JSeparator;
import javax.swing.JTextField;
import javax.swing.event.DocumentListener;
import javax.swing.text.JTextComponent;

/**
 * A simple dialog asking for a username and a password.
 * Additionally a "remember" option disables both input fields.
 */
public final class CredentialsDialog extends JDialog implements ActionListener {

    private String result = null;

    private String scheme;
    private Map params;

    JTextField userField;
    JTextField passwordField;
    JCheckBox rememberBox;

    private JButton okButton;
    private JButton cancelButton;

    private static final SwingFactory factoryStyle = SwingFactory.INSTANCE;
    private DocumentListener documentListener = new DocumentUpdateListener(this);

    /**
     * Creates a new dialog for asking the user for a username and a corresponding password.
     *
     * @param owner  The parent frame or <b>null</b>
     * @param host   the host we´re trying to connect with
     * @param header the http-header to parse for the authentication realm
     */
    public CredentialsDialog(
                              Window owner,
                              String host,
                              String header,
                              String userName,
                              int messageKey) {
        super((JFrame) owner, Messages.get(97), true);

        // parseRealm also sets scheme and params, so it must run before scheme is read; scheme
        // falls back to "Basic" when the header yields none.
        String realm = parseRealm(header);
        // We only understand Basic Realms
        if (!"basic".equals(scheme.toLowerCase())) {
            JOptionPane.showMessageDialog(
                    this,

                    Messages.format(87, scheme),

                    Messages.get(88),
                    JOptionPane.ERROR_MESSAGE);
            return;
        }

        addWindowListener(new WindowCloseListener2(this));

        okButton = factoryStyle.newButtonKey(1014, this);
        cancelButton = factoryStyle.newButtonKey(1005, this);

        userField = factoryStyle.newTextField(documentListener);
        passwordField = factoryStyle.newTextField(documentListener);
        rememberBox = new JCheckBox(Messages.get(89));
        rememberBox.addChangeListener(new RememberToggleListener(this));
        rememberBox.setOpaque(false);

        // Pre-fills both fields from the stored record for this host and user.
        IndexRecord dc = new IndexRecord(0, host, userName);
        userField.setText(dc.user);
        passwordField.setText(dc.password);

        CellConstraints cc = new CellConstraints();
        // The rows for the remember box collapse to 0px unless messageKey is 96, keeping the row
        // numbering fixed so the button panel stays at row 12.
        FormLayout mainLayout = new FormLayout(
                "5dlu, r:p, 5dlu, p:g, 5dlu",
                "5dlu, p, 5dlu, p, 5dlu, p, 5dlu, p, "
                + (messageKey == 96 ? "5dlu, p" : "0px, 0px")
                + ", 5dlu, p");
        Container mainPanel = new GradientPanel(mainLayout);
        mainPanel.add(new JLabel(Messages.get(messageKey)), cc.xy(2, 2));

        mainPanel.add(new JLabel(host), cc.xy(4, 2));
        mainPanel.add(new JLabel(Messages.get(92)), cc.xy(2, 4));
        if (realm != null)
            mainPanel.add(new JLabel(realm), cc.xy(4, 4));
        JLabel l;
        (l = new JLabel(Messages.get(91))).addMouseListener(
                new CheckBoxFocusListener(userField));
        mainPanel.add(l, cc.xy(2, 6));
        mainPanel.add(userField, cc.xy(4, 6));
        (l = new JLabel(Messages.get(90))).addMouseListener(
                new CheckBoxFocusListener(passwordField));
        mainPanel.add(l, cc.xy(2, 8));
        mainPanel.add(passwordField, cc.xy(4, 8));

        if (messageKey == 96)
            mainPanel.add(rememberBox, cc.xyw(2, 10, 4));

        // Button panel with OK-button, Cancel-button ...
        FormLayout l2 = new FormLayout("20dlu, m, 20dlu, m, p:g", "2px, 3dlu, p, 2dlu");
        // Grouping columns 2 and 4 gives Cancel and OK the same width.
        l2.setColumnGroups(new int[][]{{2, 4}});
        Container bp = new GripPanel(l2);
        bp.add(new JSeparator(), cc.xyw(1, 1, 5));
        bp.add(cancelButton, cc.xy(2, 3));
        bp.add(okButton, cc.xy(4, 3));

        mainPanel.add(bp, cc.xyw(1, 12, 5));

        getContentPane().setLayout(new BorderLayout());
        getContentPane().add(BorderLayout.CENTER, mainPanel);
        // The button panel, already placed in mainPanel at row 12, is added again to the south; a
        // component has only one parent, so this second add moves it there.
        getContentPane().add(BorderLayout.SOUTH, bp);

        updateDefaultButton();

        // The dialog is modal, so setVisible blocks here until dispose; callers read getResult
        // after the constructor returns.
        this.pack();
        this.setVisible(true);
    }

    /**
     * Makes the OK button the default button unless the remember option is off
     * and a field is empty, in which case the Cancel button becomes the default.
     */
    protected final void updateDefaultButton() {
        // With remember selected, OK stays the default even when both fields are empty.
        getRootPane().setDefaultButton(
                !rememberBox.isSelected()
                && (userField.getText().trim().length() <= 0
                || passwordField.getText().trim().length() <= 0)
                ? cancelButton : okButton);
    }

    public final void actionPerformed(ActionEvent e) {
        Object source = e.getSource();
        if (okButton == source) {
            try {
                // Builds the Basic credential: "user:pw" becomes ISO-8859-1 bytes, is Base64
                // encoded and prefixed with the scheme, e.g. "Basic dTpw" for "u" and "p". Both
                // fields are trimmed first, so surrounding blanks never reach the credential.
                result = scheme
                            + " "
                            + new String(
                                    Base64
                                            .encode((getUserName()
                                                    + ":" + getPassword()).getBytes("ISO-8859-1")),
                                    "US-ASCII");
            } catch (UnsupportedEncodingException ex) {
                result = null;
            }
        }
        // Both OK and Cancel close the dialog; only OK sets result.
        dispose();
    }

    /**
     * Returns the result of the password dialog.
     *
     * @return The result of the password dialog. Possible values:
     * <ul>
     * <li> <b>null</b> (cancel)</li>
     * <li> &lt;scheme> + " " + base64Encode(username + ":" + password)</li>
     *          </ul>
     */
    public final String getResult() {
        return result;
    }

    /**
     * Returns whether the remember option has been selected.
     *
     * @return whether the remember option has been selected
     */
    public final boolean isRemembered() {
        return rememberBox.isSelected();
    }

    /**
     * Returns the name entered in the name text field.
     *
     * @return the name entered into the name text field
     */
    public final String getUserName() {
        return userField.getText().trim();
    }

    /**
     * Returns the password entered in the password text field.
     *
     * @return the password entered in the password text field
     */
    public final String getPassword() {
        return passwordField.getText().trim();
    }

    /**
     * Reads the scheme as the leading run of characters above space, then name=value pairs until
     * the end; values may be quoted with ' or ". Returns the realm parameter, or null if the
     * header is null, blank or has none.
     */
    private String parseRealm(String header) {
        if ((header != null) && (header = header.trim()).length() != 0) {
            /*
                        * Example:
                        *
                        * WWW-Authenticate: Basic realm="Administration eines iChat-
                        * Servers"
                        * WWW-Authenticate: Basic realm="Administration eines iChat-
                        * Servers" Basic
                        * domain="http://192.168.178.1:8080/webadmin" Basic
                        * nextnonce="58e904cb04cd7d480e0606cc8bf31d8a6f95" Basic
                        * opaque="00451E72AED491740BCD5C366FBB08B325A382BE"
                        */
            params = new HashMap();
            try {
                int p, p1, len = header.length();
                char ch = ' ';
                // Any character code at or below 32 ends a token, so tabs and control characters
                // count as separators.
                for (p = 0; p < len && (int) (ch = header.charAt(p)) > 32; p++)
                    ;
                scheme = header.substring(0, p);
                while (p < len) {
                    for (p1 = p; p < len && (ch = header.charAt(p)) != '='; p++)
                        ;
                    String name = header.substring(p1, p);
                    for (p++; p < len && (int) (ch = header.charAt(p)) <= 32; p++)
                        ;
                    String value;
                    if (ch == '"' || ch == '\'') {
                        char quote = ch;
                        p1 = ++p;
                        for (; p < len && (ch = header.charAt(p)) != quote; p++)
                            ;
                        value = header.substring(p1, p);
                        // Skips the closing quote; an unclosed quote takes the rest of the header
                        // as the value.
                        p++;
                    } else {
                        p1 = p;
                        if (p < len) {
                            for (; p < len && (int) (ch = header.charAt(p)) > 32; p++)
                                ;
                            value = header.substring(p1, p);
                        } else
                            value = "";
                    }
                    // A later duplicate name replaces the earlier value.
                    params.put(name.trim(), value.trim());
                }
            } catch (Exception e) {
            }
            // Exceptions are swallowed so that a malformed header still leaves the pairs parsed so
            // far.
            if (scheme == null)
                scheme = "Basic";
            return (String) params.get("realm");
        } else {
            scheme = "Basic";
            return null;
        }
    }

    /**
     * Closes this dialog; called when the window is closing.
     */
    final void closeDialog() {
        dispose();
    }

    // Enables or disables a field, moving the focus away and greying it out when disabled
    protected static void setFieldEnabled(JTextComponent field, boolean enabled) {
        // Moves the focus away first so a disabled field does not keep it.
        if (!enabled && field.isEnabled() && field.hasFocus())
            field.transferFocus();
        field.setEnabled(enabled);
        field.setBackground(enabled ? Color.WHITE : OptionsDialog.PANEL_COLOR);
    }

}
