/*
 * Builds the settings page for update runs and moves values between its controls and an
 * UpdateSetOptions profile. createFirstTab wires each editable field to a validator or listener,
 * so edits revalidate and refresh the info pane. enableControls keeps most controls disabled
 * unless the profile's isTest flag is set. populateFields and applyToProfile copy values in each
 * direction before delegating to the superclass, and showDirectory keeps the root labels and
 * target name in step with the selected root. pause() resolves the target directory, asks the user
 * about a non-empty target and a reload time, then hands the run to UpdateRunner on the event
 * thread.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;

public final class UpdateSettingsPanel extends AppController {
    private JLabel checkLabel, targetLabel;
    JCheckBox enableBox;
    JLabel dirLabel, dirPathLabel;
    JTextField dirField;
    private JLabel intervalLabel;
    private JCheckBox dailyCheck, weeklyCheck;
    private JTextField dailyField, weeklyField;
    IntervalFieldValidator dailyListener, weeklyListener;

    /**
     * Shared by both IntervalFieldValidator previews. HH gives a 24-hour clock.
     */
    static SimpleDateFormat dateFormat =
        new SimpleDateFormat("yyyy.MM.dd HH:mm", Locale.GERMAN);

    private ValidatingDocumentListener dirListener;

    public UpdateSettingsPanel(RequestParams params) {
        // The page title depends on Platform2.isMm3. The other arguments name the config
        // subdirectory and the profile file extension.
        super(Platform2.isMm3 ? "MM3-Update" : "Update",
              "config/update/", ".update", PageNames.updatePage,
              null, params);
    }

    public final void initComponents() {
        startButton = createButton(179);
        super.initComponents();
    }

    protected final void buildExtraTabs() {}

    protected final Component createFirstTab() {
        super.createFields();

        JTextPane descPane = AppController.createHtmlPane();
        descPane.setText(Messages.get(289));

        checkLabel = new JLabel(Messages.get(262));
        checkLabel.addMouseListener(hoverListener);
        dirLabel = new JLabel();
        dirLabel.addMouseListener(hoverListener);
        enableBox = new JCheckBox();
        enableBox.addMouseListener(hoverListener);
        enableBox.addFocusListener(focusListener);
        enableBox.setOpaque(false);
        enableBox.addActionListener(new UpdateEnabledListener(this));
        dirPathLabel = new JLabel();
        dirField = AppController.fieldFactory.newTextFieldWithDoc((Document) null, "", 0);
        dirField.addMouseListener(hoverListener);
        dirField.addFocusListener(focusListener);
        // Registered as a document listener so that each edit of the target name revalidates it
        // and refreshes the info pane.
        dirListener = new UpdateDirectoryValidator(this, dirField);
        dirField.getDocument().addDocumentListener(dirListener);
        targetLabel = new JLabel(Messages.get(260));
        targetLabel.addMouseListener(new TooltipHoverListener(this, dirField, enableBox));
        dirPathLabel.addMouseListener(new TooltipHoverListener(this, dirField, enableBox));
        surfSetCombo.addActionListener(new ProfileSelectListener(this));

        // time

        dailyCheck = new JCheckBox(Messages.get(276));
        dailyCheck.setOpaque(false);
        dailyCheck.addMouseListener(hoverListener);

        dailyField = AppController.fieldFactory.newTextFieldWithDoc(new DateFilter(), "", 15);
        dailyField.addMouseListener(hoverListener);
        dailyField.addFocusListener(focusListener);
        // The daily field passes rules 2 and preview message 273. The weekly field below passes 3
        // and 272.
        dailyListener = new IntervalFieldValidator(this, dailyField, 2, 273);
        dailyField.getDocument().addDocumentListener(dailyListener);
        RefreshListener refresher = new RefreshListener(this);
        dailyCheck.addActionListener(refresher);
        // Set after the listener is registered, so the document event for the default "1d" (offset
        // 1, unit 'd') reaches the validator.
        dailyField.setText("1d");

        intervalLabel = new JLabel(Messages.get(277));
        intervalLabel.addMouseListener(hoverListener);
        intervalLabel.addMouseListener(new TooltipHoverListener(this, dailyField, dailyCheck));

        weeklyCheck = new JCheckBox(Messages.get(275));
        weeklyCheck.setOpaque(false);
        weeklyCheck.addMouseListener(hoverListener);
        weeklyField = AppController.fieldFactory.newTextFieldWithDoc(new DateFilter(), "", 15);
        weeklyField.addMouseListener(hoverListener);
        weeklyField.addFocusListener(focusListener);
        weeklyListener = new IntervalFieldValidator(this, weeklyField, 3, 272);
        weeklyField.getDocument().addDocumentListener(weeklyListener);
        weeklyCheck.addActionListener(refresher);
        weeklyField.setText("1w");
        // Runs only now because it reads dailyCheck and weeklyCheck, which must both exist.
        enableControls(true);

        JScrollPane scroller = new JScrollPane(urlArea);
        scroller.getViewport().setBackground(Color.WHITE);
        scroller.setOpaque(false);

        infoPane.setText(Messages.get(289));
        CellConstraints cc = new CellConstraints();
        TitledPanel otherPanel = new TitledPanel(new FormLayout("p:g", "p"),
                                                 "0px, p:g, 0px",
                                                 "min, 0px, p:g");
        otherPanel.add(infoPane, cc.xy(1, 1));
        otherPanel.setTitle(218, -1);
        // Content sits on even rows with gap rows between them: 2 for the URL area, then 4, 6, 8,
        // 10, 12, 14 and 16 as row advances by 2, and row 18 for the info panel.
        FormLayout layout =
            new FormLayout("3dlu, r:p, 2dlu, l:p, 2dlu, p, p:g, p, 3dlu",
                           "p, f:p:g, 3dlu," +
                           "m:n,3dlu,m:n,3dlu,m:n,3dlu,m:n,3dlu," +
                           "m:n,3dlu,m:n,3dlu,m:n,8dlu,m:n,8dlu");

        JPanel basePanel = new JPanel(layout);
        basePanel.setOpaque(false);

        int row = 1;
        basePanel.add(descPane, cc.xyw(2, row, 8));
        row = 2;
        // "r,t" aligns the hint label right and to the top of the tall URL area row.
        basePanel.add(hintLabel, cc.xy(2, row, "r,t"));
        basePanel.add(scroller, cc.xyw(4, row, 5));

        row += 2;
        basePanel.add(authHintLabel, cc.xy(2, row));
        basePanel.add(browseButton, cc.xyw(3, row, 2, "c,f"));
        basePanel.add(surfSetCombo, cc.xyw(6, row, 3));

        // check
        row += 2;
        basePanel.add(checkLabel, cc.xy(2, row));
        basePanel.add(dirLabel, cc.xyw(6, row, 4));

        // directory
        row += 2;
        basePanel.add(targetLabel, cc.xy(2, row));
        basePanel.add(enableBox, cc.xy(4, row));
        basePanel.add(dirPathLabel, cc.xy(6, row));
        basePanel.add(dirField, cc.xyw(7, row, 2));

        // time
        FormLayout layout3 = new FormLayout("p, p:g, 10dlu, p, p:g", "p");
        JPanel timePanel = new JPanel(layout3);
        timePanel.setOpaque(false);
        timePanel.add(dailyCheck, cc.xy(1, 1));
        timePanel.add(dailyField, cc.xy(2, 1));
        timePanel.add(weeklyCheck, cc.xy(4, 1));
        timePanel.add(weeklyField, cc.xy(5, 1));

        row += 2;
        basePanel.add(intervalLabel, cc.xy(2, row));
        basePanel.add(timePanel, cc.xyw(4, row, 5));

        // ranges
        FormLayout rangePanelFormLayout =
            new FormLayout("p, 5dlu, p:g, 10dlu, p, 10dlu, p:g, 5dlu, p", "p");
        JPanel rangePanel = new JPanel(rangePanelFormLayout);
        rangePanel.setOpaque(false);
        rangePanel.add(enableCheck, cc.xy(1, 1));
        rangePanel.add(minSizeField, cc.xy(3, 1));
        rangePanel.add(sizeLabel, cc.xy(5, 1));
        rangePanel.add(maxSizeField, cc.xy(7, 1));
        rangePanel.add(timeLabel, cc.xy(9, 1));
        row += 2;
        basePanel.add(rangeLabel, cc.xy(2, row));
        basePanel.add(rangePanel, cc.xyw(4, row, 5));

        // note
        row += 2;
        basePanel.add(noteLabel, cc.xy(2, row));
        basePanel.add(valueField, cc.xyw(6, row, 3));

        // link options
        row += 2;
        JPanel linkPanel =
            new JPanel(new FormLayout("p, 10dlu, p", "p"));
        linkPanel.setOpaque(false);
        linkPanel.add(secureCheck, cc.xy(1, 1));
        linkPanel.add(compressCheck, cc.xy(3, 1));
        basePanel.add(linkLabel, cc.xy(2, row));
        basePanel.add(linkPanel, cc.xyw(4, row, 5));
        // Row 18 is fixed here rather than taken from row. It equals row + 2 only while the link
        // row is 16, so adding a row above means changing both the layout spec and this number.
        basePanel.add(otherPanel, cc.xyw(2, 18, 8));

        basePanel.setName("general");
        return basePanel;
    }

    /**
     * Picks the hint for the hovered or focused component. Interval fields show their live parse
     * preview, the directory controls show the current error or else the resolved path, and any
     * other component passes null.
     */
    protected final void showHintFor(Component c) {
        String s = null;

        if (authHintLabel == c || browseButton == c || surfSetCombo == c) {
            s = Messages.get(279);
        } else if (intervalLabel == c) {
            s = Messages.get(274);
        } else if (dailyField == c) {
            s = dailyListener.formatPreview();
        } else if (weeklyField == c) {
            s = weeklyListener.formatPreview();
        } else if (dailyCheck == c) {
            s = collectRules(271);
        } else if (weeklyCheck == c) {
            s = collectRules(270);
        } else if (checkLabel == c || dirLabel == c) {
            s = Messages.get(261);
        } else if (enableBox == c) {
            s = Messages.get(258);
        } else if (targetLabel == c || dirPathLabel == c || dirField == c) {
            s = Messages.format(259, dirListener.error != null ? dirListener.error : dirListener.tip);
        }

        super.setHint(c, s);
    }

    /**
     * Looks up the selected root's reload time, the HTML one for key 271 and the GIF one
     * otherwise. It scans DELAY_OPTIONS from the last entry down, skipping nulls, and formats the
     * first option whose key matches that time. With no match it returns an empty string.
     */
    private static String collectRules(int key) {
        Settings2 s = (Settings2) config.rootList.getSelectedItem();
        long delay = key == 271 ? s.htmlReloadTime : s.gifReloadTime;
        for (int i = MainFrame.DELAY_OPTIONS.length; --i >= 0;) {
            LongKey lk = MainFrame.DELAY_OPTIONS[i];
            if (lk != null) {
                if (lk.key == delay) {
                    return Messages.format(key, lk);
                }
            }
        }
        return "";
    }


    protected final Component createAdvancedTab() {
        return createLinksTab(203);
    }

    public final void applyToProfile() {
        UpdateSetOptions o = (UpdateSetOptions) profile;
        o.isReuseHtml = dailyCheck.isSelected();
        // Prefers the parser's formatted value, and falls back to the raw field text when format()
        // returns an empty string.
        String s = dailyListener.parser.format();
        if (s.length() > 0) {
            o.reuseHtmlAge = s;
        } else {
            o.reuseHtmlAge = dailyField.getText();
        }

        o.isReuseOther = weeklyCheck.isSelected();
        s = weeklyListener.parser.format();
        if (s.length() > 0) {
            o.reuseOtherAge = s;
        } else {
            o.reuseOtherAge = weeklyField.getText();
        }

        // Trimming drops the leading space that showDirectory adds. The trailing separator stays.
        o.cacheArchive = new File(dirLabel.getText().trim());
        o.updateArchiveName = dirField.getText();

        super.applyToProfile();
    }

    public final void populateFields() {
        UpdateSetOptions o = (UpdateSetOptions) profile;

        dailyCheck.setSelected(o.isReuseHtml);
        // setText fires document events, so the validators see the loaded values.
        dailyField.setText(o.reuseHtmlAge);
        weeklyCheck.setSelected(o.isReuseOther);
        weeklyField.setText(o.reuseOtherAge);

        enableBox.setSelected(o.isTest);
        // Called after enableBox is set from isTest, so the enabled state matches the loaded
        // profile.
        enableControls(true);

        super.populateFields();

        // Runs last, after super.populateFields(). It refills the root labels and reloads dirField
        // from the profile's updateArchiveName.
        showDirectory(config.currentRoot);
    }

    /**
     * Shows the first directory of the given root in canonical form, falling back to the plain
     * path on IOException. dirLabel gets a leading space and a trailing separator, for example "
     * /data/". dirPathLabel gets the same text without its last character, " /data", and the
     * validator and pause() append the target name to that.
     */
    final void showDirectory(Settings2 s) {
        File dir = s.directories[0];
        String path;

        try {
            path = dir.getCanonicalPath();
        } catch (IOException e) {
            path = dir.toString();
        }

        int last = path.length() - 1;
        // Capacity covers the path plus the leading space and one possible separator.
        StringBuffer buffer = new StringBuffer(last + 3);
        buffer.append(' ').append(path);

        char ch = path.charAt(last);
        // Checks both '/' and '\\' as well as the platform separator, so a path already ending in
        // either gets no second separator.
        if (ch != '/' && ch != '\\' && ch != File.separatorChar) {
            buffer.append(File.separatorChar);
        }

        path = buffer.toString(); // canonical dir
        dirLabel.setText(path);

        dirPathLabel.setText(path.substring(0, path.length() - 1));
        dirField.setText(((UpdateSetOptions) profile).updateArchiveName);
    }

    public final void pause() {
        super.pause();

        boolean delete = false;
        UpdateSetOptions o = (UpdateSetOptions) profile;

        // Cleared first so that a run with isTest unset carries no archive target, and
        // UpdateRunner then starts the task right away.
        o.updateArchive = null;

        if (o.isTest) {
            o.updateArchive =
                new File(dirPathLabel.getText().trim()
                + storePassword(o.updateArchiveName));

            // If canonicalization fails the path is kept as built.
            try { o.updateArchive = o.updateArchive.getCanonicalFile(); }
            catch (Exception e) {}

            String[] s;

            // Asks only for an existing directory that list() reports as non-empty. The default
            // button is the third option.
            if (o.updateArchive.isDirectory() && (s = o.updateArchive.list()) != null && s.length > 0) {
                int result;
                s = new String[] {
                    Messages.get(251),
                    Messages.get(250),
                    Messages.get(1005)
                };

                result = JOptionPane.showOptionDialog
                    (this, Messages.get(252), Messages.get(253),
                     JOptionPane.YES_NO_CANCEL_OPTION,
                     JOptionPane.QUESTION_MESSAGE, null, s, s[2]);
                // 0 continues and keeps the contents, 1 continues with the delete flag set, and
                // any other result, including a closed dialog, aborts the run.
                switch (result) {
                case 0: break;
                case 1: delete = true; break;
                default: return;
                }
            }

            Settings2 s2 = (Settings2) config.rootList.getSelectedItem();
            // Asks for a reload delay only when HTML reuse is off and the selected root's
            // htmlReloadTime equals this exact value. The chosen option's key is written back into
            // that root. Cancelling returns without starting.
            if (!o.isReuseHtml && s2.htmlReloadTime == 290304000000L) {
                LongKey option = (LongKey)
                    JOptionPane.showInputDialog
                    (this, Messages.get(176), Messages.get(177),
                     JOptionPane.QUESTION_MESSAGE, null, MainFrame.DELAY_OPTIONS,
                     MainFrame.DELAY_OPTIONS[MainFrame.DELAY_OPTIONS.length - 1]);
                if (option == null) {
                    return;
                }
                s2.htmlReloadTime = option.key;
            }
        }

        // delete is handed to UpdateRunner as its boolean argument. The run starts later on the
        // event thread, after pause() returns.
        SwingUtilities.invokeLater(new UpdateRunner(this, o, delete));
    }

    /**
     * Replaces each "[pattern]" with the current time formatted by that SimpleDateFormat pattern
     * in the English locale. For "a[yyyy]b" that gives "a", the current four-digit year, then "b".
     * A pattern that SimpleDateFormat rejects is kept literally, and the search resumes one
     * character past its '['. Text after an unmatched '[' is copied unchanged, and null yields "".
     */
    final static String storePassword(String s) {
        if (s == null) {
            return "";
        }

        String future = "", pwd;
        int got = 0, st, en, st2 = 0;
        while ((st = s.indexOf('[', st2)) != -1
               && (en = s.indexOf(']', st)) != -1) {
            try {
                pwd = s.substring(st + 1, en);
                pwd = new SimpleDateFormat(pwd, Locale.ENGLISH).format(new Date());
                future += s.substring(got, st) + pwd;
                // got marks how much of s has been copied so far. st2 is where the next search for
                // '[' begins.
                got = st2 = en + 1;
            } catch (Exception e) {
                st2 = st + 1;
            }
        }

        return future + s.substring(got);
    }


    public final void applyColors() {
        super.applyColors();
        // A locked profile disables the enable box and, through enableControls, every dependent
        // control.
        boolean yes = !profile.locked;

        setFieldEnabled(enableBox, yes);
        enableControls(yes);
    }


    final void enableControls(boolean yes) {
        // The caller's flag is combined with isTest, so passing true still leaves everything
        // disabled for a profile with isTest unset. Each interval field also needs its own
        // checkbox selected.
        yes = yes && ((UpdateSetOptions) profile).isTest;
        setFieldEnabled(dirPathLabel, yes);
        setFieldEnabled(dirField, yes);

        setFieldEnabled(intervalLabel, yes);
        setFieldEnabled(dailyCheck, yes);
        setFieldEnabled(dailyField, yes && dailyCheck.isSelected());
        setFieldEnabled(weeklyCheck, yes);
        setFieldEnabled(weeklyField, yes && weeklyCheck.isSelected());

        setFieldEnabled(rangeLabel, yes);
        setFieldEnabled(enableCheck, yes);
        updateDependents(yes);

        setFieldEnabled(noteLabel, yes);
        setFieldEnabled(valueField, yes);
    }

    protected final CaptureSet createProfile() {
        UpdateSetOptions o = new UpdateSetOptions();
        // named as the profile list selects it (select=, else "default")
        o.name = store.defaultName;
        Settings2 sel = (Settings2) config.rootList.getSelectedItem();
        // Uses the first directory of the root selected in the list, the same entry showDirectory
        // displays.
        o.cacheArchive = sel.directories[0];
        o.surfSet = sel.toString();
        return o;
    }

    public final ByteSettingsBase getProfileStore() {
        // The profile store is built from the settings store's iconBytes.
        return new UpdateSetSettings(store.iconBytes);
    }

    protected final MetaStore createSettingsStore() {
        // Settings are kept under the panel's directory with the name "update".
        return new MetaStore(directory, "update");
    }
}
