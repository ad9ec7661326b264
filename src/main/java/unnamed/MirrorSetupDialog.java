/*
 * Builds the setup window for a mirror run: a profile box, an archive folder combo filled from the
 * current profile's directories, and a template path with a checkbox that marks a real run.
 * prepare must run before addListeners, because the buttons that addListeners wires are created in
 * prepare. The inherited state field is set here only through setStatus, which decides which
 * controls are enabled; ConfirmTask moves the dialog between states.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.text.Document;

public final class MirrorSetupDialog
    extends AppFrame {

    /** Speicherort der Mirror-Verzeichnisse. */
    JComboBox folderCombo;
    /** Speicherort der Aktualisierungsvorlage. */
    JTextField pathField;

    /** Auswahl fuer Speicherort der Mirror-Verzeichnisse. */
    private JButton folderBrowseButton;
    /** Auswahl fuer Speicherort der Aktualisierungsvorlage. */
    private JButton pathBrowseButton;

    JCheckBox flagCheckBox;

    public MirrorSetupDialog() {
      super((Platform2.isMm3 ? "MM3-" : "") + Messages.get(318));
    }

  /**
   * Schaltet die Eingabe der Aktualisierungsvorlage um.
   */
  final void setPathEnabled(boolean nowEnabled) {
    setComponentEnabled(pathField, nowEnabled);
    setComponentEnabled(pathBrowseButton, nowEnabled);
  }

  /**
   * Legt das Layout des Fensters fest.
   */
  public final void prepare() {
    super.prepare();

    // stelle Combo-Inhalte fuer den Archiv-Pfad zusammen
    folderCombo = new JComboBox(options.currentSet.directories);
    folderBrowseButton = new JButton(Messages.get(726));

    pathField = factory.newTextFieldWithDoc((Document)null, (String)null, 0);
    if (options.targetCacheArchive != null) {
      pathField.setText(options.targetCacheArchive.toString());
    }
    pathBrowseButton = new JButton(Messages.get(726));
    flagCheckBox = new JCheckBox();
    // Checked means a real run, so the path inputs start enabled only when options.isTest is
    // false.
    flagCheckBox.setSelected(!options.isTest);
    setPathEnabled(!options.isTest);
    flagCheckBox.setToolTipText(Messages.get(312));

    runButton = new JButton(Messages.get(310));
    // Pressing Enter in the window triggers the run button.
    getRootPane().setDefaultButton(runButton);

    // Startdialog
    FormLayout layout = new FormLayout(
    "3dlu, r:p, 1dlu, p, p:g, 3dlu, p, 3dlu",
    "3dlu, p, 3dlu, p, 3dlu, p, 8dlu, p, 8dlu");
    // Rows 2, 4, 6 and 8 share one height; column 2 holds right-aligned labels and column 5 takes
    // any extra width.
    layout.setRowGroups(new int[][] {{2, 4, 6, 8}});
    JPanel panel = new JPanel(layout);
    CellConstraints cc = new CellConstraints();
    panel.add(new JLabel(Messages.get(316)), cc.xy(2, 2));
    panel.add(startButton, cc.xy(4, 2));
    panel.add(profileBox, cc.xy(5, 2));
    panel.add(new JLabel(Messages.get(315)), cc.xy(2, 4));
    panel.add(folderCombo, cc.xy(5, 4));
    panel.add(folderBrowseButton, cc.xy(7, 4));
    panel.add(new JLabel(Messages.get(313)), cc.xy(2, 6));
    panel.add(flagCheckBox, cc.xy(4, 6));
    panel.add(pathField, cc.xy(5, 6));
    panel.add(pathBrowseButton, cc.xy(7, 6));
    panel.add(runButton, cc.xyw(4, 8, 2, "l,c"));
    panel.add(helpButton, cc.xy(7, 8, "r,c"));
    layoutWindow(panel);
  } // prepare

  /**
   * Legt das Verhalten der Dialog-Elemente fest.
   */
  public final void addListeners() {
    super.addListeners();

    // Archiv-Verzeichnis
    folderBrowseButton.addActionListener(new BrowseFolderListener(this));

    // Pfad
    pathBrowseButton.addActionListener(new BrowsePathListener(this));
    flagCheckBox.addActionListener(new FlagToggleListener(this));

    runButton.addActionListener(new ConfirmListener(this));
  } // addListeners

  /**
   * Entscheidet ueber aktive Kontrollelemente und Startfokus.
   *
   * @param nowState Status
   */
  final void setStatus(int nowState) {
    state = nowState;
    boolean nowEnabled = false;
    int key = 309;
    boolean stopRun = false;
    // Worked cases: 0 enables the inputs and the run button labelled 310; 1 disables both,
    // labelled 310; 2 leaves the inputs as they are and enables the run button labelled 309; any
    // other value, such as 3, disables the run button labelled 309.
    switch (state) {
      case 0:
        nowEnabled = true;
        key = 310;
        stopRun = true;
        break;
      case 1:
        nowEnabled = false;
        key = 310;
        stopRun = false;
        break;
      case 2:
        key = 309;
        stopRun = true;
        break;
      default:
        break;
    }
    if ((state == 0) || (state == 1)) {
      // Bei Start deaktivieren, nicht ausblenden
      setComponentEnabled(startButton, nowEnabled ? ((currentTask == null)) : false);
      setComponentEnabled(profileBox, nowEnabled);
      setComponentEnabled(folderCombo, nowEnabled);
      setComponentEnabled(folderBrowseButton, nowEnabled);
      setComponentEnabled(flagCheckBox, nowEnabled);
      // When the inputs are enabled, the path inputs follow the checkbox rather than being
      // switched on regardless of it.
      setPathEnabled(nowEnabled ? flagCheckBox.isSelected() : false);
    }
    // Focus is passed on before the run button is disabled, so that it does not stay on a disabled
    // control.
    if (!stopRun && runButton.hasFocus()) {
      runButton.transferFocus();
    }
    runButton.setEnabled(stopRun);
    runButton.setText(Messages.get(key));
  } // setStatus

  /**
   * extern aufrufbar!!
   */
  public final void prepare0() {
    clearLog();

    logInfo(1, Messages.get(308));
    logWarning(1, new StringBuffer(Messages.get(382)).
      append("\n").toString());
    logWarning(2, Messages.get(307));
    logWarning(3, Messages.get(304));
    logWarning(1, Messages.get(302));
    logWarning(0, "Error");

    // Both panes are moved back to the start so the first entries are in view.
    mainPane.setCaretPosition(0);
    detailPane.setCaretPosition(0);
  } // prepare

  /**
   * Uebernimmt die Verzeichnisse des Profils in die Auswahl.
   */
  public final void setListener(Settings2 nowSettings) {
    profileBox.repaint(); // Profilpfad
    DefaultComboBoxModel model = (DefaultComboBoxModel)folderCombo.getModel();
    // Clearing the model also clears its selection; the first element added afterwards becomes
    // selected, and an empty directories array leaves no selection, which ConfirmTask rejects.
    model.removeAllElements();
    for (int i = 0; i < nowSettings.directories.length; i++) {
      model.addElement(nowSettings.directories[i]);
    }
  }

  /**
   * Liefert die Start-URL.
   */
  protected final String getStartUrl() {
    return CacheSettings.ui.resolveDocUrl(PageNames.convertPage, null);
  }
} // MirrorSetupDialog
