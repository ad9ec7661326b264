/*
 * Builds the mirroring configuration screen on top of AppController: it creates the limit, report
 * and URL-filter controls, moves values between them and a MirrorConfig profile, and starts a
 * mirroring run. populateFields copies profile values into the controls and applyToProfile copies
 * them back, each calling the base class after its own fields. Each limit checkbox gates its value
 * field, both on a click (actionPerformed) and on every lock change (applyColors). pause locks the
 * shared profile, disables the controls, then queues a MirrorStarter that builds and starts a
 * MirrorTask on that same profile object; the task's onFinished unlocks it and calls applyColors
 * again.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.Component;
import java.awt.event.ActionEvent;
import java.util.Iterator;
import java.util.List;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;

/**
 * GUI for starting site mirrorings.
 */
public final class MirrorConfigPanel extends AppController {

  private JLabel limitLabel;           // limits label
  private JCheckBox pagesCheck;        // page limit enabled
  private JTextField pagesField;       // total pages limit

  private JCheckBox sizeCheck;         // file limit enabled
  private JTextField sizeField;        // file count limit

  /**
   * Backs MirrorConfig.sizeLimitEnabled; MirrorTask.fetchAll shifts sizeLimitMb left by 10 twice,
   * so 5 in timeField becomes a limit of 5242880 bytes.
   */
  private JCheckBox timeCheck;         // byte limit enabled
  private JTextField timeField;        // byte limit in megabytes
  private JLabel timeLabel2;           // byte limit unit

  /**
   * Backs MirrorConfig.timeLimitEnabled; MirrorTask.fetchAll turns timeLimitMinutes into a
   * deadline of minutes * 60000 ms after the run starts, so 2 gives 120000 ms.
   */
  private JCheckBox ageCheck;          // time limit enabled
  private JTextField ageField;         // time limit in minutes
  private JLabel ageLabel;             // time limit unit

  /**
   * @see MirrorConfig#reportEnabled
   */
  private JCheckBox filterCheck;

  /**
   * @see MirrorConfig#filterMode  
   */
  private JComboBox modeCombo;

  /**
   * URL filter preview area.
   */
  private JTextArea filterArea;


  /**
   * Creates a new config screen instance.
   *
   * @param playback the main window told when this window closes, or null
   * @param arguments application parameters
   */
  public MirrorConfigPanel(MainFrame playback, RequestParams arguments) {
    // The title string switches on Platform2.isMm3; the other arguments are fixed for every
    // instance.
    super(Platform2.isMm3 ? "MM3-Mirror" : "Mirror", "config/mirror/", ".mirror", PageNames.mirrorPage, playback, arguments);
  }


  /**
   * Handles user commands. Enables or disables the value fields.
   *
   * @param evt an action event
   * @see MirrorConfig#enabled2
   * @see MirrorConfig#fileLimitEnabled
   * @see MirrorConfig#sizeLimitEnabled
   * @see MirrorConfig#timeLimitEnabled
   * @see MirrorConfig#reportEnabled
   */
  public final void actionPerformed(ActionEvent evt) {
    Object source = evt.getSource();

    // Sources are matched by identity against this panel's own checkboxes; any other source, such
    // as controls of the base class, falls through to super.actionPerformed.
    if (pagesCheck == source) {
      setFieldEnabled(pagesField, pagesCheck.isSelected());
    } else if (sizeCheck == source) {
      setFieldEnabled(sizeField, sizeCheck.isSelected());
    } else if (timeCheck == source) {
      setFieldEnabled(timeField, timeCheck.isSelected());
      // The unit label follows its field, so a switched-off limit greys out as a whole.
      setFieldEnabled(timeLabel2, timeCheck.isSelected());
    } else if (ageCheck == source) {
      setFieldEnabled(ageField, ageCheck.isSelected());
      setFieldEnabled(ageLabel, ageCheck.isSelected());
    } else if (filterCheck == source) {
      setFieldEnabled(modeCombo, filterCheck.isSelected());
      // The report checkbox gates both the mode combo and the base class's valueField.
      setFieldEnabled(valueField, filterCheck.isSelected());
    } else {
      super.actionPerformed(evt);
    }
  }


  /**
   * Locks the profile, updates the controls and starts the mirroring task.
   */
  public final void pause() {
    // Locking before applyColors matters: applyColors computes enabled as !profile.locked, so
    // every control of this panel is disabled while the run uses the profile.
    super.pause();
    profile.locked = true;
    applyColors();
    // invokeLater defers the start until after the current event; MirrorStarter then creates a
    // MirrorTask from this panel's profile, shows its frame and starts it.
    SwingUtilities.invokeLater(new MirrorStarter(this));
  }


  /**
   * Creates the start button.
   */
  public final void initComponents() {
    startButton = createButton(178);
    super.initComponents();
  }


  /**
   * Creates a list of followed URLs.
   */
  protected final void buildExtraTabs() {
    JTextPane text = createHtmlPane();
    text.setText("");
    // resizeAuthColumns and applyToProfile both dereference filterArea, so this tab has to be
    // built before either of them runs.
    filterArea = new JTextArea(5, 5);
    filterArea.addMouseListener(mouseHandler);
    filterArea.addMouseListener(hoverListener);
    filterArea.setDragEnabled(true);
    addUndoSupport(filterArea);
    JScrollPane scrollpane1 = new JScrollPane(filterArea);
    scrollpane1.getViewport().setBackground(Color.WHITE);
    scrollpane1.setOpaque(false);
    CellConstraints cc = new CellConstraints();
    // One growing column; row 1 takes the html pane at its preferred height and row 2 fills the
    // rest with the scrolling text area.
    FormLayout layout = new FormLayout("f:p:g", "p, f:p:g");
    JPanel panel = new JPanel(layout);
    panel.setOpaque(false);
    panel.add(text, cc.xy(1, 1));
    panel.add(scrollpane1, cc.xy(1, 2));
    panel.setName("followingLinks");
    tabs.addTab(Messages.get(421), panel);
  }


  /**
   * Creates the basic options tab.
   */
  protected final Component createFirstTab() {
    try {
      // Creates the base class fields (urlArea, cookieCheck, valueField and the other inherited
      // controls) that the layout below places.
      super.createFields();
      JTextPane EmptyPane = createHtmlPane();
      EmptyPane.setText(Messages.get(288));

      JScrollPane scrollpane1 = new JScrollPane(urlArea);
      scrollpane1.getViewport().setBackground(Color.WHITE);
      scrollpane1.setOpaque(false);

      MirrorConfig mirrorConfig = (MirrorConfig) profile;
      // ModeListener copies the chosen surf set into profile.surfSet, but only while isReady
      // reports the panel ready, so selections made during setup are ignored.
      surfSetCombo.addActionListener(new ModeListener(this));

      // Page limit.
      pagesCheck = new JCheckBox(Messages.get(247), mirrorConfig.enabled2);
      pagesCheck.addMouseListener(hoverListener);
      pagesCheck.setOpaque(false);
      pagesCheck.addActionListener(this);
      // Each value field wraps an IntegerDocument seeded from the profile; applyToProfile and
      // populateFields read and write the number through that document, not the field text.
      pagesField = fieldFactory.newTextFieldWithDoc(new IntegerDocument(mirrorConfig.pageLimit), null, 2);
      pagesField.addMouseListener(hoverListener);

      // File count limit.
      sizeCheck = new JCheckBox(Messages.get(244), mirrorConfig.fileLimitEnabled);
      sizeCheck.addMouseListener(hoverListener);
      sizeCheck.setOpaque(false);
      sizeCheck.addActionListener(this);
      sizeField = fieldFactory.newTextFieldWithDoc(new IntegerDocument(mirrorConfig.fileLimit), null, 4);
      sizeField.addMouseListener(hoverListener);

      // Byte limit.
      timeCheck = new JCheckBox(Messages.get(242), mirrorConfig.sizeLimitEnabled);
      timeCheck.addMouseListener(hoverListener);
      timeCheck.setOpaque(false);
      timeCheck.addActionListener(this);
      timeField = fieldFactory.newTextFieldWithDoc(new IntegerDocument(mirrorConfig.sizeLimitMb), null, 4);
      timeField.addMouseListener(hoverListener);
      timeLabel2 = new JLabel(Messages.get(241));
      timeLabel2.addMouseListener(hoverListener);

      // Time limit.
      ageCheck = new JCheckBox(Messages.get(239), mirrorConfig.fileLimitEnabled);
      ageCheck.addMouseListener(hoverListener);
      ageCheck.setOpaque(false);
      ageCheck.addActionListener(this);
      ageField = fieldFactory.newTextFieldWithDoc(new IntegerDocument(mirrorConfig.timeLimitMinutes), null, 4);
      ageField.addMouseListener(hoverListener);
      ageLabel = new JLabel(Messages.get(238));
      ageLabel.addMouseListener(hoverListener);

      limitLabel = new JLabel(Messages.get(249));
      // Hovering over the shared limits label shows its hint; a click toggles the page limit.
      limitLabel.addMouseListener(new TooltipHoverListener(this, pagesField, pagesCheck));

      // Report mode.
      String[] modes = {Messages.get(231), Messages.get(230)};
      // The selected index is stored as MirrorConfig.filterMode; MirrorTask treats mode 1 as also
      // writing report lines for pages served from cache, while mode 0 reports only newly fetched
      // files.
      modeCombo = new JComboBox(modes);
      modeCombo.setEditable(false);
      modeCombo.setMaximumRowCount(2);
      modeCombo.setOpaque(false);
      modeCombo.getComponent(0).addMouseListener(hoverListener);
      modeCombo.addFocusListener(focusListener);

      // Report.
      filterCheck = new JCheckBox("", mirrorConfig.reportEnabled);
      filterCheck.addMouseListener(hoverListener);
      filterCheck.setOpaque(false);
      filterCheck.addActionListener(this);

      noteLabel.addMouseListener(new TooltipHoverListener(this, valueField, filterCheck));

      infoPane.setText(Messages.get(288));

      CellConstraints cc = new CellConstraints();

      FormLayout infoLayout = new FormLayout("p:g", "p");
      TitledPanel pnl3 = new TitledPanel(infoLayout);
      pnl3.add(infoPane, cc.xy(1, 1));
      pnl3.setTitle(218, -1);

      // Row 1 holds the intro pane and row 2 the growing URL area; then six 3dlu gaps and one 8dlu
      // gap each precede a control row, giving control rows 4, 6, 8, 10, 12, 14 and 16.
      String rows =
        "p, f:p:g, " +
          "3dlu, m:n, " +
          "3dlu, m:n, " +
          "3dlu, m:n, " +
          "3dlu, m:n, " +
          "3dlu, m:n, " +
          "3dlu, m:n, " +
          "8dlu, m:n";             //16

      // Column 2 holds right-aligned row labels, columns 4 to 6 the controls, and odd columns are
      // gaps; xyw(4, n, 3) spans a control across 4, 5 and 6.
      String str2 = "3dlu, r:p, 2dlu, l:p, 2dlu, p:g,3dlu";
      FormLayout layout = new FormLayout(str2, rows);
      JPanel pnl2 = new JPanel(layout);
      pnl2.setOpaque(false);

      pnl2.add(EmptyPane, cc.xyw(2, 1, 6));

      pnl2.add(hintLabel, cc.xy(2, 2, "r,t"));
      pnl2.add(scrollpane1, cc.xyw(4, 2, 3));

      pnl2.add(cookieHintLabel, cc.xy(2, 4));
      pnl2.add(cookieCheck, cc.xyw(4, 4, 3));
      pnl2.add(authHintLabel, cc.xy(2, 6));
      pnl2.add(browseButton, cc.xyw(4, 6, 1, "c,f"));
      pnl2.add(surfSetCombo, cc.xy(6, 6));

      // Seventeen columns: each limit takes checkbox, 1dlu gap and growing field, separated by
      // 5dlu; the byte and time limits add a unit label in columns 12 and 17.
      str2 = "p, 1dlu, p:g,    5dlu, p, 1dlu, p:g,    5dlu, p, 1dlu, p:g, p, 5dlu, p, 1dlu, p:g, p";
      FormLayout pagesLayout = new FormLayout(str2, "p");
      JPanel listPanel = new JPanel(pagesLayout);
      listPanel.setOpaque(false);

      listPanel.add(pagesCheck, cc.xy(1, 1));
      listPanel.add(pagesField, cc.xy(3, 1));
      listPanel.add(sizeCheck, cc.xy(5, 1));
      listPanel.add(sizeField, cc.xy(7, 1));
      listPanel.add(timeCheck, cc.xy(9, 1));
      listPanel.add(timeField, cc.xy(11, 1));
      listPanel.add(timeLabel2, cc.xy(12, 1));
      listPanel.add(ageCheck, cc.xy(14, 1));
      listPanel.add(ageField, cc.xy(16, 1));
      listPanel.add(ageLabel, cc.xy(17, 1));

      pnl2.add(limitLabel, cc.xy(2, 8));
      pnl2.add(listPanel, cc.xyw(4, 8, 3));

      FormLayout boxLayout2 = new FormLayout("p, 1dlu, p:g, 10dlu, p, 10dlu, p:g, 5dlu, p", "p");
      JPanel boxPanel2 = new JPanel(boxLayout2);
      boxPanel2.setOpaque(false);
      boxPanel2.add(enableCheck, cc.xy(1, 1));
      boxPanel2.add(minSizeField, cc.xy(3, 1));
      boxPanel2.add(sizeLabel, cc.xy(5, 1));
      boxPanel2.add(maxSizeField, cc.xy(7, 1));
      boxPanel2.add(timeLabel, cc.xy(9, 1));

      pnl2.add(rangeLabel, cc.xy(2, 10));
      pnl2.add(boxPanel2, cc.xyw(4, 10, 3));

      FormLayout boxLayout3 = new FormLayout("p, 1dlu, p:g, 5dlu, p", "p");
      JPanel boxPanel3 = new JPanel(boxLayout3);
      boxPanel3.setOpaque(false);
      boxPanel3.add(filterCheck, cc.xy(1, 1));
      boxPanel3.add(valueField, cc.xy(3, 1));
      boxPanel3.add(modeCombo, cc.xy(5, 1));

      pnl2.add(noteLabel, cc.xy(2, 12));
      pnl2.add(boxPanel3, cc.xyw(4, 12, 3));

      FormLayout boxLayout = new FormLayout("p, 10dlu, p", "p");
      JPanel boxPanel = new JPanel(boxLayout);
      boxPanel.setOpaque(false);

      boxPanel.add(secureCheck, cc.xy(1, 1));
      boxPanel.add(compressCheck, cc.xy(3, 1));

      pnl2.add(linkLabel, cc.xy(2, 14));
      pnl2.add(boxPanel, cc.xyw(4, 14, 3));

      pnl2.add(pnl3, cc.xyw(2, 16, 6));

      pnl2.setName("general");
      return pnl2;
    } catch (Throwable x) {
      // Any Throwable while building makes this method return null instead of a tab.
      return null;
    }
  }


  /**
   * Shows a hint for a specific control.
   *
   * @param comp a dialog element
   *
   * @see AppController#focusListener
   * @see AppController#hoverListener
   */
  protected final void showHintFor(Component comp) {
    // Stays null for controls not listed below, and is then passed to setHint as null.
    String str = null;

    if ((authHintLabel == comp) || (browseButton == comp) || (surfSetCombo == comp)) {
      str = Messages.get(278);
    } else if (limitLabel == comp) {
      str = Messages.get(248);

      // Page limit.  
    } else if (pagesCheck == comp) {
      str = Messages.get(246);
    } else if (pagesField == comp) {
      str = Messages.get(245);

      // File count limit.
    } else if ((sizeCheck == comp) || (sizeField == comp)) {
      str = Messages.get(243);

      // Byte limit.
    } else if ((timeCheck == comp) || (timeField == comp)) {
      str = Messages.get(240);

      // Time limit.
    } else if ((ageCheck == comp) || (ageField == comp)) {
      str = Messages.get(237);

      // Report.
    } else if ((filterCheck == comp) || (modeCombo == comp)) {
      // Formatted at hover time from the output path and the expanded valueField text, so the hint
      // follows what is currently typed.
      str = Messages.format(234, new String[]{config.getOutputPath(), expandTemplate(valueField.getText())});
    }
    super.setHint(comp, str);
  }


  /**
   * Creates the second tab.
   */
  protected final Component createAdvancedTab() {
    return createLinksTab(202);
  }


  /**
   * Creates a new settings bundle with default values.
   */
  protected final CaptureSet createProfile() {
    CaptureSet profile = new MirrorConfig();
    // named as the profile list selects it (select=, else "default")
    profile.name = store.defaultName;
    // Seeds the surf set from the currently selected rootList entry; ModeListener keeps it in step
    // once the panel is ready.
    profile.surfSet = ((Settings2) config.rootList.getSelectedItem()).toString();
    return profile;
  }


  /**
   * Writes field values to profile.
   */
  public final void applyToProfile() {
    MirrorConfig mirrorConfig = (MirrorConfig) profile;
    mirrorConfig.enabled2 = pagesCheck.isSelected();
    // Each limit value is read through its IntegerDocument, with the profile's present value
    // passed to getValue.
    mirrorConfig.pageLimit = ((IntegerDocument) pagesField.getDocument()).getValue(mirrorConfig.pageLimit);
    mirrorConfig.fileLimitEnabled = sizeCheck.isSelected();
    mirrorConfig.fileLimit = ((IntegerDocument) sizeField.getDocument()).getValue(mirrorConfig.fileLimit);
    mirrorConfig.sizeLimitEnabled = timeCheck.isSelected();
    mirrorConfig.sizeLimitMb = ((IntegerDocument) timeField.getDocument()).getValue(mirrorConfig.sizeLimitMb);
    mirrorConfig.timeLimitEnabled = ageCheck.isSelected();
    mirrorConfig.timeLimitMinutes = ((IntegerDocument) ageField.getDocument()).getValue(mirrorConfig.timeLimitMinutes);
    mirrorConfig.reportEnabled = filterCheck.isSelected();
    // The combo index is stored directly, so the item order in the modes array must match
    // filterMode values 0 and 1.
    mirrorConfig.filterMode = modeCombo.getSelectedIndex();

    // An empty rule list is stored as null, not as an empty list; resizeAuthColumns shows the
    // sample rule whenever it finds null.
    List rules = ByteSettingsBase.parseFilterList(filterArea.getText());
    mirrorConfig.urlFilter.candidates = rules.isEmpty() ? null : rules;
    // This subclass's fields are written before the base class writes its own.
    super.applyToProfile();
  }


  /**
   * Writes profile values to fields.
   */
  public final void populateFields() {
    MirrorConfig mirrorConfig = (MirrorConfig) profile;
    pagesCheck.setSelected(mirrorConfig.enabled2);
    ((IntegerDocument) pagesField.getDocument()).setValue(mirrorConfig.pageLimit);
    sizeCheck.setSelected(mirrorConfig.fileLimitEnabled);
    ((IntegerDocument) sizeField.getDocument()).setValue(mirrorConfig.fileLimit);
    timeCheck.setSelected(mirrorConfig.sizeLimitEnabled);
    ((IntegerDocument) timeField.getDocument()).setValue(mirrorConfig.sizeLimitMb);
    ageCheck.setSelected(mirrorConfig.timeLimitEnabled);
    ((IntegerDocument) ageField.getDocument()).setValue(mirrorConfig.timeLimitMinutes);
    filterCheck.setSelected(mirrorConfig.reportEnabled);
    modeCombo.setSelectedIndex(mirrorConfig.filterMode);

    // Refreshes the filter text area from the profile before the base class fills its fields.
    resizeAuthColumns();
    super.populateFields();
  }


  /**
   * Shows the URL filter rules, or a sample rule if there are none.
   */
  final void resizeAuthColumns() {
    // 500 is only the initial capacity; the buffer grows as rules append.
    StringBuffer str = new StringBuffer(500);

    // Each stored UrlFilterSet appends its own text; with no rules a template filter with empty
    // black, white and disable lists is shown instead.
    if (profile.urlFilter.candidates != null) {
      Iterator it = profile.urlFilter.candidates.iterator();
      while (it.hasNext()) {
        ((UrlFilterSet) it.next()).describeTo(str);
      }
    } else {
      str.append("[filter\n" +
        " match=*.*.com/path/*/*.html\n" +
        " black=[\n" +
        "  \n" +
        " ]\n" +
        " white=[\n" +
        "  \n" +
        " ]\n" +
        " disable=[\n" +
        "  \n" +
        " ]\n" +
        "]\n");
    }
    // Replaces the whole text; MirrorTask.onFinished also calls this through MirrorRefresh on the
    // event dispatch thread after a run.
    filterArea.setText(str.toString());
  }


  /**
   * Creates the root element for profiles.
   */
  public final ByteSettingsBase getProfileStore() {
    // Builds a new MirrorConfig2 from store.iconBytes on every call.
    return new MirrorConfig2(store.iconBytes);
  }


  /**
   * Creates the settings store.
   */
  protected final MetaStore createSettingsStore() {
    return new MetaStore(directory, "mirror");
  }


  /**
   * Enables or disables the controls depending on whether the profile is locked.
   */
  public final void applyColors() {
    super.applyColors();
    // Follows the lock that pause sets and MirrorTask.onFinished clears.
    boolean enabled = !profile.locked;

    setFieldEnabled(pagesCheck, enabled);
    // A value field is editable only when the profile is unlocked and its checkbox is on; locked
    // with pagesCheck selected gives false.
    setFieldEnabled(pagesField, enabled && pagesCheck.isSelected());

    setFieldEnabled(sizeCheck, enabled);
    setFieldEnabled(sizeField, enabled && sizeCheck.isSelected());

    setFieldEnabled(timeCheck, enabled);
    setFieldEnabled(timeField, enabled && timeCheck.isSelected());
    setFieldEnabled(timeLabel2, enabled && timeCheck.isSelected());

    setFieldEnabled(ageCheck, enabled);
    setFieldEnabled(ageField, enabled && ageCheck.isSelected());
    setFieldEnabled(ageLabel, enabled && ageCheck.isSelected());

    setFieldEnabled(filterCheck, enabled);
    setFieldEnabled(modeCombo, enabled && filterCheck.isSelected());
    setFieldEnabled(valueField, enabled && filterCheck.isSelected());
    // The filter text area has no checkbox and follows the lock alone.
    setFieldEnabled(filterArea, enabled);
  }


  /**
   * Returns the ready flag of a panel.
   *
   * @param panel the panel to query
   */
  static boolean isReady(MirrorConfigPanel panel) {
    // Package-level static accessor for ModeListener, which checks it before writing to the
    // profile.
    return panel.ready;
  }
}
