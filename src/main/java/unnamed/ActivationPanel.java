/*
 * Builds a wizard page of up to six mutually exclusive radio options, and picks the set shown,
 * their order, the preselected one and their message keys once in the constructor from
 * LicenseManager state. The constructor tests hasFlag(2), then hasFlag(16), then hasFlag(8), then
 * licenseLevel 1, and the first match wins; each branch stores message keys in int fields and
 * places widgets on a FormLayout grid. updateLabels later turns the stored keys into text, so it
 * relies on the constructor having chosen them. getIndex maps the selected button to the next page
 * number, and only the hasFlag(8) branch fills daysLeft, which updateLabels reads to pick the
 * trial text.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.util.Calendar;
import java.util.Locale;

import javax.swing.ButtonGroup;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JRadioButton;

/**
 * Wizard page offering license and trial options, laid out according to the license flags.
 */
final class ActivationPanel extends BasePanel {
    /**
     * Constructor flag reported by {@link #isAllowed()}; hides the first option in one layout.
     */
    private boolean expired;
    /**
     * Number of days left for trial.
     */
    private int daysLeft = Integer.MIN_VALUE;
    /**
     * Main header label.
     */
    private JLabel headerLabel;
    /**
     * First option radio button.
     */
    protected JRadioButton radioLicense;
    /**
     * Trial option radio button.
     */
    private JRadioButton radioTrial;
    /**
     * Purchase option radio button.
     */
    private JRadioButton radioBuy;
    /**
     * Key option radio button.
     */
    private JRadioButton radioKey;
    /**
     * Skip option radio button.
     */
    private JRadioButton radioSkip;
    /**
     * Later option radio button.
     */
    private JRadioButton radioLater;
    /**
     * Description of the skip option, with a link.
     */
    private JEditorPane infoPane;
    /**
     * Short description for purchase option.
     */
    private JLabel buyLabel;
    /**
     * Short description for trial option.
     */
    private JLabel trialLabel;
    /**
     * Short description for the later option.
     */
    private JLabel cancelLabel;
    /**
     * Description for the key option.
     */
    private JEditorPane keyPane;
    /**
     * Message key of the header label.
     */
    private int titleKey;
    /**
     * Message key of the trial option.
     */
    private int radioTextKey;
    /**
     * Message key of the trial text when no day count is known.
     */
    private int expiredKey;
    /**
     * Message key of the purchase option.
     */
    private int bodyKey;
    /**
     * Message key of the purchase description.
     */
    private int footerKey;
    /**
     * Message key of the key option.
     */
    private int buyKey;
    /**
     * Message key of the key option description.
     */
    private int otherKey;

    /**
     * Create new activation panel.
     *
     * @param parent Main wizard window instance.
     * @param expired Value reported by {@link #isAllowed()}.
     */
    ActivationPanel(GalroVanWindow2 parent, boolean expired) {
        super(parent);
        this.expired = expired;
        radioLicense = new JRadioButton("", false);
        radioTrial = new JRadioButton("", false);
        radioBuy = new JRadioButton("", false);
        radioKey = new JRadioButton("", false);
        radioSkip = new JRadioButton("", false);
        radioLater = new JRadioButton("", false);
        // Non-opaque buttons leave their background unpainted, so whatever the panel paints behind
        // them shows through.
        radioLicense.setOpaque(false);
        radioTrial.setOpaque(false);
        radioBuy.setOpaque(false);
        radioKey.setOpaque(false);
        radioSkip.setOpaque(false);
        radioLater.setOpaque(false);
        // The group lets at most one option be selected; every branch below preselects exactly
        // one, and pause and getIndex read that selection.
        ButtonGroup bg = new ButtonGroup();
        bg.add(radioLicense);
        bg.add(radioTrial);
        bg.add(radioBuy);
        bg.add(radioKey);
        bg.add(radioSkip);
        bg.add(radioLater);
        headerLabel = new JLabel();
        trialLabel = new JLabel();
        buyLabel = new JLabel();
        keyPane = new HtmlTextPane(531, (byte) 0);
        cancelLabel = new JLabel();
        infoPane = new HtmlTextPane(-2, (byte) 0);
        // Activating a link in this pane makes the listener call setDepth(6) on the wizard's host.
        infoPane.addHyperlinkListener(new HyperlinkActivationListener(this));
        CellConstraints cc = new CellConstraints();
        // Select appropriate controls
        if (LicenseManager.hasFlag(2)) {
            radioLater.setSelected(true);
            if (LicenseManager.licenseLevel == 1) {
                titleKey = 530;
                radioTextKey = 529;
                expiredKey = 528;
                bodyKey = 527;
                footerKey = 545;
                buyKey = 533;
                otherKey = 532;
                // Columns 1 and 2 are 10dlu gutters; each radio spans columns 2 and 3 through
                // xyw(2, row, 2) while its description sits in column 3 alone, so descriptions are
                // indented 10dlu under their buttons, and the 10dlu rows separate the option
                // groups.
                FormLayout layout = new FormLayout(
                        "10dlu, 10dlu, p",
                        "p, 10dlu, p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p");
                setLayout(layout);
                add(headerLabel, cc.xyw(2, 1, 2));
                add(radioLicense, cc.xyw(2, 3, 2));
                add(radioTrial, cc.xyw(2, 5, 2));
                add(trialLabel, cc.xy(3, 6));
                add(radioBuy, cc.xyw(2, 8, 2));
                add(buyLabel, cc.xy(3, 9));
                add(radioKey, cc.xyw(2, 11, 2));
                add(keyPane, cc.xy(3, 12));
                add(radioLater, cc.xyw(2, 14, 2));
                add(cancelLabel, cc.xy(3, 15));
            }
            else {
                // This branch uses a skip option with its linked infoPane where the level 1 branch
                // above uses the buy option.
                titleKey = 550;
                radioTextKey = 548;
                expiredKey = 547;
                buyKey = 546;
                otherKey = 545;
                FormLayout layout = new FormLayout(
                        "10dlu, 10dlu, p",
                        "p, 10dlu, p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p");
                setLayout(layout);
                add(headerLabel, cc.xyw(2, 1, 2));
                add(radioLicense, cc.xyw(2, 3, 2));
                add(radioTrial, cc.xyw(2, 5, 2));
                add(trialLabel, cc.xy(3, 6));
                add(radioKey, cc.xyw(2, 8, 2));
                add(keyPane, cc.xy(3, 9));
                add(radioSkip, cc.xyw(2, 11, 2));
                add(infoPane, cc.xy(3, 12));
                add(radioLater, cc.xyw(2, 14, 2));
                add(cancelLabel, cc.xy(3, 15));
            }
        }
        else if (LicenseManager.hasFlag(16)) {
            radioSkip.setSelected(true);
            // titleKey is 541 when flag 8 is also set and 540 otherwise; updateLabels formats only
            // 540 with the product name.
            titleKey = LicenseManager.hasFlag(8) ? 541 : 540;
            radioTextKey = 539;
            expiredKey = 538;
            bodyKey = 535;
            footerKey = 534;
            FormLayout layout = new FormLayout(
                    "10dlu,10dlu, p",
                    "p, 10dlu, p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p");
            setLayout(layout);
            add(headerLabel, cc.xyw(2, 1, 2));
            add(radioLicense, cc.xyw(2, 3, 2));
            add(radioTrial, cc.xyw(2, 5, 2));
            add(trialLabel, cc.xy(3, 6));
            add(radioBuy, cc.xyw(2, 8, 2));
            add(buyLabel, cc.xy(3, 9));
            add(radioSkip, cc.xyw(2, 11, 2));
            add(infoPane, cc.xy(3, 12));
            add(radioLater, cc.xyw(2, 14, 2));
            add(cancelLabel, cc.xy(3, 15));
        }
        else if (LicenseManager.hasFlag(8)) {
            radioTrial.setSelected(true);
            radioTextKey = 544;
            // Move to the last millisecond of the current day
            long now = System.currentTimeMillis();
            try {
                Calendar c = Calendar.getInstance(Locale.ENGLISH);
                c.setLenient(true);
                c.setTimeInMillis(now);
                c.set(Calendar.MILLISECOND, 999);
                c.set(Calendar.SECOND, 59);
                c.set(Calendar.MINUTE, 59);
                c.set(Calendar.HOUR_OF_DAY, 23);
                now = c.getTimeInMillis();
            }
            catch (Exception ignore) {
            }
            // Whole days until expiry, counting the current one
            daysLeft = 1 + (int)((LicenseManager.license.getUpdateTime() - now) / (1000 *60*60*24));
            // This layout has no header row, so the three option groups start at row 1.
            FormLayout layout = new FormLayout(
                    "10dlu,10dlu, p",
                    "p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p");
            setLayout(layout);
            add(radioLicense, cc.xyw(2, 1, 2));
            add(radioTrial, cc.xyw(2, 3, 2));
            add(trialLabel, cc.xy(3, 4));
            add(radioSkip, cc.xyw(2, 6, 2));
            add(infoPane, cc.xy(3, 7));
            add(radioLater, cc.xyw(2, 9, 2));
            add(cancelLabel, cc.xy(3, 10));
        }
        else if (LicenseManager.licenseLevel == 1) {
            radioTrial.setSelected(true);
            radioTextKey = 537;
            bodyKey = 535;
            footerKey = 534;
            buyKey = 533;
            otherKey = 532;
            FormLayout layout = new FormLayout(
                    "10dlu,10dlu, p",
                    "p, 10dlu, p, 10dlu, p, p, 10dlu, p, p, 10dlu, p, p");
            setLayout(layout);
            // With expired true, radioLicense stays in the button group but is never added,
            // leaving row 1 empty; radioTrial is preselected, so the hidden button is not the
            // chosen one.
            if (!expired) {
                add(radioLicense, cc.xyw(2, 1, 2));
            }
            add(radioTrial, cc.xyw(2, 3, 2));
            add(radioBuy, cc.xyw(2, 5, 2));
            add(buyLabel, cc.xy(3, 6));
            add(radioKey, cc.xyw(2, 8, 2));
            add(keyPane, cc.xy(3, 9));
            add(radioLater, cc.xyw(2, 11, 2));
            add(cancelLabel, cc.xy(3, 12));
        }
        else {
            // Fallback when no flag or level matched: only the key, skip and later options appear,
            // with the key option preselected.
            radioKey.setSelected(true);
            buyKey = 556;
            otherKey = 555;
            FormLayout layout = new FormLayout(
                    "10dlu,10dlu, p",
                    "p, p, 10dlu, p, p, 10dlu, p, p");
            setLayout(layout);
            add(radioKey, cc.xyw(2, 1, 2));
            add(keyPane, cc.xy(3, 2));
            add(radioSkip, cc.xyw(2, 4, 2));
            add(infoPane, cc.xy(3, 5));
            add(radioLater, cc.xyw(2, 7, 2));
            add(cancelLabel, cc.xy(3, 8));
        }
    }

    /**
     * Moves keyboard focus to the selected button when it is trial, buy, key or later; with
     * license or skip selected, no button grabs focus.
     */
    public final void pause() {
        if (radioTrial.isSelected()) {
            radioTrial.grabFocus();
        }
        else if (radioBuy.isSelected()) {
            radioBuy.grabFocus();
        }
        else if (radioKey.isSelected()) {
            radioKey.grabFocus();
        }
        else if (radioLater.isSelected()) {
            radioLater.grabFocus();
        }
    }

    public final int getBackPage() {
        return 3;
    }

    /**
     * License and trial both lead to page 17, buy to 9, key to 10, skip to 6 and later to 7, and
     * -2 is returned when no button is selected.
     */
    public final int getIndex() {
        if (radioLicense.isSelected() || radioTrial.isSelected()) {
            return 17;
        }
        else if (radioBuy.isSelected()) {
            return 9;
        }
        else if (radioKey.isSelected()) {
            return 10;
        }
        else if (radioSkip.isSelected()) {
            return 6;
        }
        else if (radioLater.isSelected()) {
            return 7;
        }
        return -2;
    }

    /**
     * Reports the constructor's expired flag instead of the base class's constant true.
     */
    public final boolean isAllowed() {
        return expired;
    }

    protected final void updateLabels() {
        wizard.showHeader(557);
        // titleKey values 550 and 530 are formatted with the license edition name and 540 with the
        // product name; any other value, including 0 when the branch set none, is passed on as a
        // plain key.
        if (titleKey == 550 || titleKey == 530) {
            BasePanel.ui.setLabelText(headerLabel,
                    Messages.format(titleKey, LicenseManager.license.getEditionName()));
        }
        else if (titleKey == 540) {
            BasePanel.ui.setLabelText(headerLabel,
                    Messages.format(titleKey, LicenseManager.productName));
        }
        else {
            BasePanel.ui.setLabelKey(headerLabel, titleKey);
        }
        BasePanel.ui.setButtonKey(radioLicense, 549);
        // More than one day left: show the count, else a fixed text
        String days;
        // daysLeft 5 gives key 543 formatted with "5"; daysLeft 1 or less uses key 542, except
        // Integer.MIN_VALUE, which remains when the hasFlag(8) branch did not run and selects
        // expiredKey.
        if (daysLeft > 1) {
            days = Messages.format(543, Long.toString(daysLeft));
        }
        else {
            days = Messages.get(daysLeft == Integer.MIN_VALUE ? expiredKey : 542);
        }
        // The same days text becomes both the trial button's tip and the trialLabel text.
        BasePanel.ui.setButtonKeyTip(radioTrial, radioTextKey, days);
        BasePanel.ui.setLabelText(trialLabel, days);
        // footerKey goes both to the buy button as its second key and to buyLabel.
        BasePanel.ui.setButtonKeys(radioBuy, bodyKey, footerKey);
        BasePanel.ui.setLabelKey(buyLabel, footerKey);
        BasePanel.ui.setButtonKey(radioKey, buyKey);
        BasePanel.ui.setTextKey(keyPane, otherKey);
        // Widgets the chosen layout never added still get their text set here, but they are not
        // displayed.
        BasePanel.ui.setButtonKey(radioSkip, 554);
        BasePanel.ui.setTextKey(infoPane, 553);
        BasePanel.ui.setButtonKeys(radioLater, 552, 551);
        BasePanel.ui.setLabelKey(cancelLabel, 551);
    }
}
