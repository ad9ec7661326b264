/*
 * Builds Swing components and fills in their text, tooltips and accessibility names from the
 * Messages table. The public setters for labels, text fields and buttons all lead into applyLabel,
 * applyField or applyButton, and these share setAccessibleNames. That method passes names through
 * normalizeText, which strips HTML with the one shared HtmlParser and collapses whitespace. The
 * class also builds modal option dialogs whose message label is linked to their buttons for
 * assistive tools, HTML panes styled with AppSettings2's rules, and text fields that share one
 * TextContextMenu mouse listener.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionListener;
import java.io.StringReader;
import java.util.StringTokenizer;

import javax.accessibility.Accessible;
import javax.accessibility.AccessibleContext;
import javax.swing.AbstractButton;
import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.ButtonGroup;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.event.DocumentListener;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLEditorKit;

public final class SwingFactory {
    /**
     * UrlOpenTask logs activated links through this reference.
     */
    protected static final AppConfig fallback = AppConfig.INSTANCE;
    public static final SwingFactory INSTANCE = new SwingFactory();
    /**
     * One shared instance is added as the mouse listener of every field made by
     * newTextFieldWithDoc.
     */
    private static TextContextMenu dragHandler = new TextContextMenu();
    /**
     * Reused for every HTML string, so parse and getText must run back to back for each text.
     */
    private HtmlParser htmlStripper = new HtmlParser();

    private SwingFactory() {
    }

    public static void linkAccessibleParent(JComponent target, Accessible parent) {
        target.getAccessibleContext().setAccessibleParent(parent);
    }

    public final void setLabelKey(JLabel label, int textKey) {
        applyLabel(label, Messages.get(textKey), null);
    }

    public final void setLabelKeyTip(JLabel label, int textKey, int tipKey) {
        setLabelTextTip(label, Messages.get(textKey), tipKey);
    }

    public final void setLabelTextTip(JLabel label, String text, int tipKey) {
        applyLabel(label, text, Messages.get(tipKey));
    }

    public final void setLabelText(JLabel label, String text) {
        applyLabel(label, text, null);
    }

    /**
     * The tip becomes the accessible description only when it differs from the text, so a tip that
     * repeats the text is not announced twice. text must be non-null, because decorateDisabled and
     * normalizeText call startsWith on it.
     */
    private void applyLabel(JLabel label, String text, String tip) {
        label.setText(decorateDisabled(label, text));
        if (tip != null) {
            label.setToolTipText(tip);
        }
        setAccessibleNames(label, text, tip == null ? null : tip.equals(text) ? null : tip);
    }

    /**
     * Only a disabled component with HTML text gets the grey font, inserted after the 6-character
     * "<html>" prefix, so "<html>Go" becomes "<html><font color="#969696">Go". The 22 extra
     * capacity is the length of that tag. Plain text is returned unchanged.
     */
    private static String decorateDisabled(JComponent component, String text) {
        if (!component.isEnabled() && text.startsWith("<html>")) {
            return new StringBuffer(text.length() + 22).append(text).insert(6, "<font color=\"#969696\">").toString();
        }
        return text;
    }

    public final void setTextKey(JTextComponent component, int textKey) {
        setTextAndAccessible(component, Messages.get(textKey));
    }

    /**
     * The document length is read right after setText, so the caret goes to the end of the new
     * text. Text containing '<' (char 60) without the "<html>" prefix gets the prefix only for the
     * accessible name, so normalizeText strips its tags; the component keeps the original text.
     * Any exception is swallowed.
     */
    public final void setTextAndAccessible(JTextComponent target, String value) {
        target.setText(decorateDisabled(target, value));
        Document doc = target.getDocument();
        try {
            int docLength = doc.getLength();
            if (!value.startsWith("<html>") && value.indexOf(60) != -1) {
                value = new StringBuffer().append("<html>").append(value).toString();
            }
            setAccessibleNames(target, value, null);
            target.setCaretPosition(docLength);
        } catch (Exception e) {
        }
    }

    /**
     * With nameKey -1 no tooltip is set and the tipKey text serves only as the accessible name.
     * Otherwise, by applyField's parameter order, the nameKey text becomes the tooltip and the
     * tipKey text becomes the accessible name.
     */
    public final void setFieldKeys(JTextField field, int nameKey, int tipKey) {
        if (nameKey == -1) {
            setFieldText(field, Messages.get(tipKey));
            return;
        }
        applyField(field, Messages.get(nameKey), Messages.get(tipKey), null);
    }

    public final void setFieldKeys3(JTextField field, int nameKey, int tipKey, int descKey) {
        applyField(field, nameKey == -1 ? null : Messages.get(nameKey), Messages.get(tipKey), Messages.get(descKey));
    }

    public final void setFieldText(JTextField field, String text) {
        applyField(field, null, text, null);
    }

    public final void setFieldKey(JTextField field, int textKey) {
        String text = Messages.get(textKey);
        applyField(field, text, text, null);
    }

    /**
     * Parameters arrive in the order tooltip, accessible name, description. An empty field is
     * given one space, and the caret moves to 0 so the start of the text shows.
     */
    private void applyField(JTextField field, String tip, String name, String description) {
        if (tip != null) {
            field.setToolTipText(tip);
        }
        setAccessibleNames(field, name, description);
        if (field.getText().length() == 0) {
            field.setText(" ");
        }
        field.setCaretPosition(0);
    }

    /**
     * A null description becomes "" without normalizing; name must be non-null.
     */
    public final void setAccessibleNames(Component component, String name, String description) {
        AccessibleContext ac = component.getAccessibleContext();
        ac.setAccessibleName(normalizeText(name));
        ac.setAccessibleDescription(description == null ? "" : normalizeText(description));
    }

    /**
     * HTML input is reduced to plain text by the shared parser; if parsing throws, the trace is
     * printed and the raw text is kept. Leading whitespace is dropped, runs of spaces and tabs
     * become one space, and trailing whitespace is dropped because a pending space is only written
     * before a visible character.
     */
    private String normalizeText(String text) {
        if (text.startsWith("<html>")) {
            try {
                this.htmlStripper.parse(text);
                text = this.htmlStripper.getText();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        int len = text.length();
        StringBuffer sb = new StringBuffer(len);
        int nlStreak = 0;
        boolean pendingSpace = false;
        for (int i = 0; i < len; i++) {
            char c = text.charAt(i);
            if (c == '\n' || c == '\r') {
                nlStreak++;
            } else {
                if (c == ' ' || c == '\t') {
                    pendingSpace = true;
                } else {
                    if (sb.length() > 0) {
                        if (nlStreak > 0) {
                            // A line break survives, as one "\r\n", only before a digit, '-' or
                            // ':', or after a '.'. Otherwise it is dropped along with any spaces
                            // around it, so "Name\n value" becomes "Namevalue" while "Total.\n2
                            // items" keeps its break.
                            if ((c >= '0' && c <= '9') || c == '-' || sb.charAt(sb.length() - 1) == '.' || c == ':') {
                                sb.append("\r\n");
                            }
                        } else if (pendingSpace) {
                            sb.append(' ');
                        }
                    }
                    nlStreak = 0;
                    pendingSpace = false;
                    sb.append(c);
                }
            }
        }
        int last = sb.length() - 1;
        // A trailing ':' is removed unless it is the only character; for example "Total.\n2
        // items:" ends as "Total.\r\n2 items".
        if (last > 0 && sb.charAt(last) == ':') {
            sb.deleteCharAt(last);
        }
        return sb.toString();
    }

    public final void setButtonKey(AbstractButton button, int textKey) {
        setButtonText(button, Messages.get(textKey));
    }

    /**
     * The tip argument becomes only the accessible description; no tooltip is set.
     */
    public final void setButtonKeyTip(AbstractButton button, int textKey, String tip) {
        String text = Messages.get(textKey);
        applyButton(button, text, null, text, tip);
    }

    public final void setButtonText(AbstractButton button, String text) {
        applyButton(button, text, null, text, null);
    }

    /**
     * A null text leaves the button's current text, and a null tip leaves any existing tooltip.
     */
    private void applyButton(AbstractButton button, String text, String tip, String name, String description) {
        if (text != null) {
            button.setText(decorateDisabled(button, text));
        }
        if (tip != null) {
            button.setToolTipText(tip);
        }
        setAccessibleNames(button, name, description);
    }

    /**
     * With nameKey -1 the button keeps its text, and the tip also serves as its accessible name.
     */
    public final void setButtonKeys(AbstractButton button, int nameKey, int tipKey) {
        String tip = Messages.get(tipKey);
        if (nameKey == -1) {
            applyButton(button, null, tip, tip, null);
        } else {
            setButtonTextTip(button, Messages.get(nameKey), tip);
        }
    }

    public final void setButtonTextTip(AbstractButton button, String text, String tip) {
        applyButton(button, text, tip, text, tip);
    }

    public final void setButtonKeys3(AbstractButton button, int nameKey, int tipKey, int descKey) {
        // The tipKey text becomes the tooltip and the descKey text the accessible name. The
        // description is whatever Messages returns for -1.
        applyButton(button, nameKey == -1 ? null : Messages.get(nameKey), Messages.get(tipKey), Messages.get(descKey), Messages.get(-1));
    }

    /**
     * No tooltip is set; the descKey text becomes the accessible name.
     */
    public final void setButtonKeysNoTip(AbstractButton button, int textKey, int descKey) {
        applyButton(button, Messages.get(textKey), null, Messages.get(descKey), null);
    }

    public final Object showOptionDialogKey(Component parent, int titleKey, int textKey, String[] options, int defaultIdx) {
        // 3 and 2 are JOptionPane.QUESTION_MESSAGE and JOptionPane.OK_CANCEL_OPTION.
        return showOptionDialogFull(parent, titleKey, Messages.get(textKey), 3, 2, options, defaultIdx);
    }

    public final Object showOptionDialog(Component parent, int titleKey, String text, String[] options) {
        return showOptionDialogFull(parent, titleKey, text, 3, 2, options, 0);
    }

    /**
     * createDialog returns a modal dialog, so setVisible blocks until the user answers; the pane's
     * value is then returned.
     */
    public final Object showOptionDialogFull(Component parent, int titleKey, String text, int msgType, int optType, String[] options, int defaultIdx) {
        JOptionPane optionPane = new JOptionPane();
        optionPane.setMessage(text);
        optionPane.setMessageType(msgType);
        optionPane.setOptionType(optType);
        if (options != null) {
            optionPane.setOptions(options);
            // defaultIdx must index into options; it picks the initially focused option.
            optionPane.setInitialValue(options[defaultIdx]);
        }
        JDialog dialog = optionPane.createDialog(parent, Messages.get(titleKey));
        JLabel msgLabel = null;
        // The message label is searched for under the pane's first child, and it is set as
        // accessible parent of the first two buttons under its second child, so assistive tools
        // relate the buttons to the message. Any layout mismatch, such as a single button, is
        // caught and printed, and the dialog is still shown.
        try {
            msgLabel = findMessageLabel((JPanel) optionPane.getComponent(0), text);
            if (msgLabel != null) {
                setAccessibleNames(msgLabel, text, null);
                JPanel panel = (JPanel) optionPane.getComponent(1);
                attachAccessibleParent((JButton) panel.getComponent(0), msgLabel);
                attachAccessibleParent((JButton) panel.getComponent(1), msgLabel);
            }
        } catch (Exception e) {
            msgLabel = null;
            e.printStackTrace();
        }
        dialog.setVisible(true);
        return optionPane.getValue();
    }

    private static void attachAccessibleParent(JComponent component, Accessible parent) {
        component.getAccessibleContext().setAccessibleParent(parent);
    }

    /**
     * Children are scanned from last to first, recursing into nested panels. A label matches when
     * its text occurs anywhere inside the message, so the first qualifying label reached in this
     * backward order wins.
     */
    private JLabel findMessageLabel(JPanel panel, String text) {
        int count = panel.getComponentCount();
        while (true) {
            int count2 = count;
            count = count2 - 1;
            if (count2 > 0) {
                Component component = panel.getComponent(count);
                JLabel label;
                if (component instanceof JLabel) {
                    label = (JLabel) component;
                    String labelText = label.getText();
                    if (labelText != null && text.indexOf(labelText) != -1) {
                        return label;
                    }
                } else if ((component instanceof JPanel) && (label = findMessageLabel((JPanel) component, text)) != null) {
                    return label;
                }
            } else {
                return null;
            }
        }
    }

    /**
     * Each newline-separated line is followed by "<br>", so "a\nb" becomes "<html>a<br>b<br>";
     * empty lines vanish because StringTokenizer skips consecutive delimiters.
     */
    public static String wrapHtml(String text) {
        StringBuffer sb = new StringBuffer(text.length() + 100).append("<html>");
        for (StringTokenizer tokenizer = new StringTokenizer(text, "\n"); tokenizer.hasMoreTokens(); ) {
            sb.append(tokenizer.nextToken()).append("<br>");
        }
        return sb.toString();
    }

    public static JCheckBox newCheckBox(ActionListener listener) {
        JCheckBox checkBox = new JCheckBox();
        checkBox.addActionListener(listener);
        // Made non-opaque so the parent's background shows through; the button factories below do
        // the same.
        checkBox.setOpaque(false);
        return checkBox;
    }

    public static JButton newButton(ActionListener listener) {
        JButton button = new JButton();
        button.addActionListener(listener);
        button.setOpaque(false);
        return button;
    }

    public static JButton newButtonKey(int textKey, ActionListener listener) {
        JButton button = new JButton(Messages.get(textKey));
        button.addActionListener(listener);
        button.setOpaque(false);
        return button;
    }

    public static JButton newButtonAction(Action action) {
        JButton button = new JButton(action);
        button.setOpaque(false);
        return button;
    }

    public static JButton newHelpButton(ActionListener listener) {
        JButton button = newButtonKey(1012, listener);
        button.setToolTipText(Messages.get(860));
        return button;
    }

    /**
     * Creates count radio buttons in one ButtonGroup, filling the array from the end; none starts
     * selected, and a count of 0 gives an empty array.
     */
    public static JRadioButton[] newRadioGroup(int count, ActionListener listener) {
        JRadioButton[] buttons = new JRadioButton[count];
        ButtonGroup group = new ButtonGroup();
        while (true) {
            int count2 = count;
            count = count2 - 1;
            if (count2 > 0) {
                JRadioButton button = new JRadioButton();
                button.setOpaque(false);
                button.addActionListener(listener);
                group.add(button);
                buttons[count] = button;
            } else {
                return buttons;
            }
        }
    }

    public static JTextField newTextField(DocumentListener listener) {
        // A null document makes JTextField create its default one, which then gets the listener.
        JTextField field = newTextFieldWithDoc((Document) null, (String) null, 10);
        field.getDocument().addDocumentListener(listener);
        return field;
    }

    public static JTextField newTextFieldListened(Document document, String text, int columns, DocumentListener listener) {
        JTextField field = newTextFieldWithDoc(document, text, columns);
        field.getDocument().addDocumentListener(listener);
        return field;
    }

    public static JTextField newTextFieldWithDoc(Document document, String text, int columns) {
        JTextField field = new JTextField(document, text, columns);
        field.addMouseListener(dragHandler);
        field.setDragEnabled(true);
        return field;
    }

    /**
     * The whole initial text is selected, so typing replaces it.
     */
    public static JTextField newSelectableTextField(Document document, String text) {
        JTextField field = newTextFieldWithDoc(document, text, 10);
        field.setSelectionStart(0);
        field.setSelectionEnd(field.getText().length());
        return field;
    }

    public static boolean confirmOption(Component parent, int titleKey, Object message, String[] options) {
        // The check compares references. It holds because JOptionPane returns the chosen option
        // element itself; closing the dialog returns false.
        if (options[0] == showChoice(parent, titleKey, message, options)) {
            return true;
        }
        return false;
    }

    private static String showChoice(Component parent, int titleKey, Object message, String[] options) {
        JOptionPane optionPane = new JOptionPane();
        optionPane.setMessage(message);
        optionPane.setMessageType(3);
        optionPane.setOptionType(2);
        optionPane.setOptions(options);
        JDialog dialog = optionPane.createDialog(parent, Messages.get(titleKey));
        try {
            // The first button becomes the root pane's default, so Enter picks options[0]; a
            // layout mismatch is ignored.
            optionPane.getRootPane().setDefaultButton((JButton) ((JPanel) optionPane.getComponent(1)).getComponent(0));
        } catch (Exception e) {
        }
        dialog.setVisible(true);
        return (String) optionPane.getValue();
    }

    public static JTextPane newHtmlPane() {
        JTextPane pane = new JTextPane();
        pane.setContentType("text/html");
        pane.setEditable(false);
        pane.setOpaque(false);
        pane.setBorder(BorderFactory.createEmptyBorder(10, 0, 10, 0));
        try {
            // Style rules from AppSettings2 are loaded into the pane's HTML kit; on any error the
            // default styling stays.
            HTMLEditorKit kit = (HTMLEditorKit) pane.getEditorKit();
            kit.getStyleSheet().loadRules(new StringReader(AppSettings2.getStyleRules()), null);
        } catch (Exception e) {
        }
        return pane;
    }

    public static JEditorPane newEditorPane(boolean plain, int topPadding, int bottomPadding) {
        JEditorPane pane;
        // true gives a plain pane and false gives the viewport-fitting one.
        if (plain) {
            pane = new JEditorPane();
        } else {
            pane = new ViewportFittingEditorPane();
        }
        pane.setOpaque(false);
        pane.setContentType("text/html");
        // The two paddings form an empty top and bottom border. Each pane gets its own
        // HyperlinkHandler.
        pane.setBorder(BorderFactory.createEmptyBorder(topPadding, 0, bottomPadding, 0));
        pane.setEditable(false);
        try {
            HTMLEditorKit kit = (HTMLEditorKit) pane.getEditorKit();
            kit.getStyleSheet().loadRules(new StringReader(AppSettings2.getStyleRules()), null);
        } catch (Exception e) {
        }
        pane.addHyperlinkListener(new HyperlinkHandler());
        return pane;
    }

    /**
     * Scans from the last button down and returns the first selected index found. With none
     * selected or an empty array it returns 0, the same result as when button 0 is selected.
     */
    public static int selectedIndex(AbstractButton[] buttons) {
        int count = buttons.length;
        while (true) {
            int count2 = count;
            count = count2 - 1;
            if (count2 <= 0) {
                return 0;
            }
            if (buttons[count].isSelected()) {
                return count;
            }
        }
    }

    /**
     * The component's document must be an IntegerDocument, or the cast throws ClassCastException;
     * the same holds for setDocumentValue.
     */
    public static int getDocumentValue(JTextComponent component, int defaultValue) {
        return ((IntegerDocument) component.getDocument()).getValue(defaultValue);
    }

    public static void setDocumentValue(JTextComponent target, int value) {
        ((IntegerDocument) target.getDocument()).setValue(value);
    }

    public static String getTrimmedText(JTextComponent component) {
        return component.getText().trim();
    }

    /**
     * Text made only of whitespace counts as absent and gives null.
     */
    public static String getTrimmedOrNull(JTextComponent component) {
        String text;
        if ((text = component.getText().trim()).length() == 0) {
            return null;
        }
        return text;
    }

    public static void setEnabledWithFocus(JComponent component, boolean enabled) {
        // Focus is passed on before disabling, so a focused component does not keep focus while
        // disabled. Text components also get white when enabled and OptionsDialog.PANEL_COLOR when
        // disabled.
        if (!enabled && component.isEnabled() && component.hasFocus()) {
            component.transferFocus();
        }
        component.setEnabled(enabled);
        if (component instanceof JTextComponent) {
            component.setBackground(enabled ? Color.WHITE : OptionsDialog.PANEL_COLOR);
        }
    }

    public final void setLabelColon(JLabel label, int textKey) {
        // Appends ':' to the text; the tooltip always comes from the fixed key 509.
        setLabelTextTip(label, new StringBuffer(Messages.get(textKey)).append(':').toString(), 509);
    }

    public static JLabel newColonLabel(int textKey) {
        return new JLabel(new StringBuffer().append(Messages.get(textKey)).append(':').toString());
    }

    public final void setComboKeys(JComboBox label, int nameKey, int tipKey) {
        // A tipKey of -1 leaves the accessible description empty.
        setAccessibleNames(label, Messages.get(nameKey), tipKey == -1 ? null : Messages.get(tipKey));
    }
}
