/*
 * Runs the main window of a profile editor: a list of saved profiles on the left, and tabs on the
 * right for start URLs, wait times, link rules, cookie rules and authentication records. The
 * constructor loads the window settings, checks the optional master password, reads the profile
 * files into ruleList and then builds the widgets. Subclasses supply the first, advanced and extra
 * tabs along with the profile and settings stores. populateFields copies the selected profile into
 * the widgets and applyToProfile copies it back, so applyToProfile has to run before a profile is
 * saved, as close2 and pause do. The master password is kept as the base64 DES encryption of a
 * fixed verifier, and setting it saves every profile again.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.MouseListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.StringTokenizer;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.swing.ActionMap;
import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.InputMap;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;
import javax.swing.JTable;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ListCellRenderer;
import javax.swing.SwingUtilities;
import javax.swing.UIManager;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellEditor;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.table.TableModel;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.undo.UndoManager;

public abstract class AppController
extends JFrame
implements ActionListener, SetWindowHost, RuleTableListener {

	public static final AppConfig config = AppConfig.INSTANCE;

	/**
	 * directory names the folder under config.tempDir that loadProfiles lists for profile files.
	 */
	public String directory, rootPath;
	/**
	 * The profile shown in the tabs. initComponents takes it from the list selection, and every
	 * copy between widgets and profile reads or writes it.
	 */
	public CaptureSet profile;
	private JSplitPane splitPane;
	String[] initialEntries;
	public JButton startButton;
	private JButton helpButton;
	JPopupMenu popupMenu;
	/**
	 * A single context-menu listener, added both to urlArea and to the text editor of the
	 * authentication table.
	 */
	public TextContextMenu mouseHandler = new TextContextMenu();
	public AppSettings store;
	protected CaptureSetList ruleList = new CaptureSetList();
	JList profileList;
	/**
	 * False while initComponents builds and fills the widgets, and set back to true once
	 * populateFields has run.
	 */
	public boolean ready = true;

	/* first tab */
	public JLabel hintLabel, authHintLabel;
	public JLabel cookieHintLabel, linkLabel, rangeLabel, sizeLabel,
	        timeLabel, noteLabel;
	public JTextArea urlArea;
	public JCheckBox cookieCheck;
	MainFrame closeListener;
	public JButton browseButton;
	public JComboBox surfSetCombo;
	public JTextField minSizeField;
	public JTextField maxSizeField;
	public JCheckBox enableCheck;
	public JCheckBox secureCheck;
	public JCheckBox compressCheck;
	public JTextField valueField;
	private ValidatingDocumentListener docListener;
	public JTextPane infoPane;

	/* tabs */
	protected JTabbedPane tabs;

	/* links */
	private JComboBox timeoutCombo;
	/**
	 * Choices for the link-mode combo. populateFields selects an entry by position from
	 * profile.linkMode, and applyToProfile reads back the entry's key, so keys 0 to 2 must stay
	 * equal to their positions.
	 */
	private static IntKey[] timeoutValues = {
	        new LabeledIntKey(0, 214),
	        new LabeledIntKey(1, 213),
	        new LabeledIntKey(2, 212)
	};

	private JComboBox charsetCombo;
	private JTextField charsetField;
	protected JButton addButton;
	public EntryTablePanel linkEditor;
	private JCheckBox followCheck;

	/* cookies */
	public static final IntKey[] cacheOptions;
	static {
	    // Items for the combo editor of cookie column 0, also handed to that column's renderer.
	    cacheOptions = new IntKey[] {
	            new LabeledIntKey(0, 888),
	            new LabeledIntKey(1, 887),
	            new LabeledIntKey(2, 886)
	    };
	}
	/**
	 * populateFields hands this model profile.cookieRules, and collectRules builds the cookie
	 * allow and block lists from its rows.
	 */
	ResultsTableModel cookieModel;
	JTable cookieTable;
	private JScrollPane cookieScroll;
	/**
	 * selectedRow and autoSelect are passed to cookieModel.setRowFlag each time the fields are
	 * filled.
	 */
	int selectedRow = 0;
	boolean autoSelect = true;
	private JCheckBox cookieOptionCheck;

	/* authentication */
	public static final IntKey[] cacheOptionsAlt = {
	        new LabeledIntKey(0, 887),
	        new LabeledIntKey(1, 886),
	        new LabeledIntKey(2, 888)
	};
	AuthTableModel authModel;
	JTable authTable;
	private JScrollPane authScroll;
	int selectedAuthRow = 0;
	boolean autoSelectAuth = true;
	private JCheckBox authCheck;
	private JButton authButton;
	/**
	 * Holds the last password that verified or was stored. Because it is static, every window of
	 * this class in the process shares it, and confirmPassword skips the prompt while it still
	 * matches. It starts empty, so an empty master password passes with no prompt.
	 */
	private static String password = "";
	/**
	 * populateFields resets this to 0. In applyColors any set bit disables the start button, and
	 * bit 1 also disables the add button.
	 */
	int lockFlags = 0;

	public RequestParams parameters;

	/* plain text that the password-derived key must reproduce */
	private final byte[] verifier
	= Base64Packed.decodePrefixed(Messages.get(7));

	/* generic */
	public static final Color invalidColor = new Color(255, 215, 215);
	/**
	 * Disabled shade of invalidColor. setFieldEnabled swaps between the two, so a field marked
	 * invalid stays marked when it is enabled or disabled.
	 */
	private static final Color invalidColorAlt = new Color(232, 216, 216);
	public static final SwingFactory fieldFactory = SwingFactory.INSTANCE;
	public MouseListener hoverListener = new HoverListener(this);
	/**
	 * Shared hover and focus listeners that the first-tab widgets register, each given this
	 * controller.
	 */
	public FocusListener focusListener = new FocusHighlightListener(this);

	/**
	 * The settings store is loaded first, because the password check and the choice of profile
	 * both read it. Profiles are loaded before initComponents, which selects the shown profile
	 * from ruleList.
	 */
	public AppController(String title, String directory,
	        String rootPath, String[] initialEntries,
	        MainFrame closeListener, RequestParams parameters) {
	    super(title);
	    IconResources.applyWindowIcons(this);
	    this.closeListener = closeListener;
	    this.directory = directory;
	    this.rootPath = rootPath;
	    this.initialEntries = initialEntries;
	    this.parameters = parameters;
	    addWindowListener(new WindowCloseHandler(this));
	    store = createSettingsStore().load();
	    // A "select" request parameter replaces the remembered profile name. Without it, the
	    // stored name is kept.
	    store.defaultName = parameters.get("select", store.defaultName);
	    // With a master password set, a failed or cancelled prompt closes the window and reopens
	    // closeListener. With no listener, the process ends with status 130 and nothing is built.
	    if (store.masterPassword != null) {
	        if (!confirmPassword()) {
	            if (closeListener != null) {
	                dispose();
	                closeListener.open();
	                return;
	            }
	            System.exit(130);
	        }
	    }
	    loadProfiles();
	    initComponents();
	    // A "start" parameter presses the start button once the window exists, which reaches pause
	    // through actionPerformed.
	    if (parameters.has("start"))
	        startButton.doClick();
	}

	/**
	 * Saves the current profile and the window settings, then either hands control back to
	 * closeListener or ends the process with status 130 when there is none.
	 */
	public final void close2() {
	    if (profile != null) {
	        applyToProfile();
	        getProfileStore().save(profile);
	    }
	    persistProfile();
	    dispose();
	    if (closeListener != null) {
	        closeListener.open();
	        return;
	    }
	    System.exit(130);
	}

	/**
	 * Builds the popup actions, the profile list, every tab, the split pane and the button bar. It
	 * then fills the widgets from the profile and applies the saved window bounds. ready stays
	 * false until populateFields has run.
	 */
	public void initComponents() {
	    ready = false;
	    popupMenu = new JPopupMenu();
	    AddSetAction addAction = new AddSetAction(this,
	            Messages.get(1028));
	    CopySetAction copyAction = new CopySetAction(this,
	            Messages.get(61));
	    DeleteSetAction deleteAction = new DeleteSetAction(this,
	            Messages.get(1020));
	    RenameSetAction renameAction = new RenameSetAction(this,
	            Messages.get(1024));
	    popupMenu.add(addAction);
	    JComponent component;
	    (component = new JButton(addAction))
	        .setToolTipText(Messages.get(1027));
	    component.setOpaque(false);
	    JButton button = (JButton) component;
	    popupMenu.add(copyAction);
	    popupMenu.add(deleteAction);
	    popupMenu.add(renameAction);
	    helpButton = new IconButton(
	            IconResources.iconAt(60));
	    helpButton.setToolTipText(Messages.get(1015));
	    helpButton.setRolloverEnabled(true);
	    helpButton.addActionListener(this);
	    getRootPane().setDefaultButton(startButton);
	    JComponent component1;
	    (component1 = new JLabel("Set",
	                                    0))
	        .setOpaque(true);
	    component1.setBackground(Color.WHITE);
	    component1.setBorder(new InsetBevelBorder());
	    // The list uses ruleList directly as its model, so insertions into ruleList show up in the
	    // list.
	    profileList = new JList<>(ruleList);
	    // Selection mode 0 allows only one profile to be selected at a time.
	    profileList.getSelectionModel()
	        .setSelectionMode(0);
	    profileList.setVisibleRowCount(1);
	    // Falls back to the first profile when the remembered name is not in the list. For
	    // example, a renamed file makes indexOfName return -1, which selects index 0.
	    int index = ruleList.indexOfName(store.defaultName);
	    profileList.setSelectedIndex
	    (index != -1 ? index : 0);
	    profile = (CaptureSet) profileList.getSelectedValue();
	    profileList.getSelectionModel()
	        .addListSelectionListener
	        (new SelectionChangeHandler(this));
	    profileList.addMouseListener
	    (new ListPopupHandler(this,
	                deleteAction, renameAction));
	    ListCellRenderer cellRenderer;
	    // Wraps the look-and-feel renderer, so ColorRenderer only adds to the default rendering.
	    if ((cellRenderer = profileList.getCellRenderer()) != null)
	        profileList.setCellRenderer
	        (new ColorRenderer(cellRenderer));
	    JScrollPane pane = new JScrollPane(profileList);
	    JComponent component2 = pane;
	    pane.getViewport().setBackground(Color.WHITE);
	    component2.setAutoscrolls(false);
	    component2.setOpaque(false);
	    // These UIManager keys affect tabbed panes created afterwards, so they must be set before
	    // the JTabbedPane below is constructed.
	    UIManager.put("TabbedPane.tabsOpaque", Boolean.FALSE);
	    UIManager.put
	    ("TabbedPane.contentOpaque", Boolean.FALSE);
	    tabs = new JTabbedPane();
	    tabs.setBorder(BorderFactory.createEmptyBorder());
	    tabs.addChangeListener
	    (new FocusGrabListener(this));
	    // Tab order is first, advanced, the subclass's extra tabs, then cookies and
	    // authentication.
	    tabs.addTab(Messages.get(290),
	            createFirstTab());
	    tabs.addTab(Messages.get(217),
	            wrapInScroll(createAdvancedTab()));
	    buildExtraTabs();
	    String cookieTabTitle = Messages.get(199);
	    JTextPane pane1;
	    (pane1
	                      = createHtmlPane()).setText(Messages.get(198));
	    this.cookieModel = new ResultsTableModel();
	    this.cookieTable = new JTable(this.cookieModel);
	    InsertRowAction insertAction = new InsertRowAction(this,
	            Messages.get(863));
	    EditCellAction editAction = new EditCellAction(this,
	            Messages.get(56));
	    RemoveRowsAction removeAction = new RemoveRowsAction(this,
	            Messages.get(1020));
	    SelectAllRowsAction selectAllAction = new SelectAllRowsAction(this,
	            Messages.get(57));
	    JPopupMenu menu;
	    (menu = new JPopupMenu())
	        .add(insertAction);
	    menu.add(editAction);
	    menu.add(removeAction);
	    menu.add(selectAllAction);
	    TablePopupListener popupListener
	            = new TablePopupListener(this, insertAction, editAction, removeAction, menu);
	    this.cookieTable.setShowGrid(false);
	    this.cookieTable.setRowMargin(0);
	    this.cookieTable.setShowHorizontalLines(false);
	    this.cookieTable.setShowVerticalLines(false);
	    // Mode 2 is multiple-interval selection, so several row ranges can be chosen at once.
	    this.cookieTable.getSelectionModel()
	        .setSelectionMode(2);
	    this.cookieTable
	        .setPreferredScrollableViewportSize(new Dimension(10, 20));
	    // Mode 4 spreads width changes over all columns. The authentication table below uses 3,
	    // which changes only the last column.
	    this.cookieTable.setAutoResizeMode(4);
	    this.cookieTable.setRowHeight
	    (QualifiedNameRenderer.fontSize + 6);
	    this.cookieTable.addMouseListener(popupListener);
	    JTableHeader tableHeader;
	    (tableHeader = this.cookieTable.getTableHeader())
	        .setReorderingAllowed(false);
	    tableHeader.setBackground(Color.WHITE);
	    tableHeader.addMouseListener
	    (new ColumnSortListener(this));
	    TableColumnModel columnModel = this.cookieTable.getColumnModel();
	    // One renderer serves all three cookie columns. Column 0 edits through a combo of
	    // cacheOptions, and columns 1 and 2 edit through text fields whose documents filter the
	    // typed text.
	    QualifiedNameRenderer nameRenderer
	            = new QualifiedNameRenderer(1, cacheOptions);
	    TableColumn column;
	    (column
	                   = columnModel.getColumn(0))
	        .setCellRenderer(nameRenderer);
	    JComboBox box = new JComboBox<>(cacheOptions);
	    column.setCellEditor(new DefaultCellEditor(box));
	    EditorFocusListener editorFocus = new EditorFocusListener(this);
	    configureColumn(columnModel.getColumn(1),
	                               new AlnumNormalizer(), nameRenderer, editorFocus);
	    configureColumn(columnModel.getColumn(2),
	                               new PathNormalizer(), nameRenderer, editorFocus);
	    this.cookieModel.addTableModelListener
	    (new TableChangeListener(this));
	    this.cookieOptionCheck = new JCheckBox();
	    this.cookieOptionCheck.setText(Messages.get(193));
	    this.cookieOptionCheck.setOpaque(false);
	    this.cookieScroll = new JScrollPane(this.cookieTable);
	    this.cookieScroll.getViewport().setBackground(Color.WHITE);
	    this.cookieScroll.getViewport().addMouseListener(popupListener);
	    this.cookieScroll.setOpaque(false);
	    CellConstraints cc = new CellConstraints();
	    FormLayout cookieLayout
	            = new FormLayout("3dlu, f:p:g, 3dlu", "p, f:p:g, p");
	    JPanel panel;
	    (panel
	                  = new JPanel(cookieLayout))
	        .setOpaque(false);
	    panel.add(pane1,   cc.xy(2, 1));
	    panel.add(this.cookieScroll,  cc.xyw(1, 2, 3));
	    panel.add(this.cookieOptionCheck, cc.xyw(2, 3, 2));
	    // Panel names are copied to their scroll wrappers by wrapInScroll and passed on to
	    // selectTab when the help button is pressed.
	    panel.setName("cookie");
	    tabs.addTab(cookieTabTitle, wrapInScroll(panel));
	    String authTabTitle = Messages.get(192);
	    JTextPane pane2;
	    (pane2
	                      = createHtmlPane()).setText(Messages.get(191));
	    this.authModel = new AuthTableModel();
	    this.authTable = new JTable(this.authModel);
	    InsertRecordAction insertRecord = new InsertRecordAction(this,
	            Messages.get(863));
	    EditRecordAction editRecord = new EditRecordAction(this,
	            Messages.get(56));
	    RemoveRecordAction removeRecord = new RemoveRecordAction(this,
	            Messages.get(1020));
	    SelectAllRecordsAction selectAllRecords = new SelectAllRecordsAction(this,
	            Messages.get(57));
	    JPopupMenu menu1;
	    (menu1
	                  = new JPopupMenu())
	        .add(insertRecord);
	    menu1.add(editRecord);
	    menu1.add(removeRecord);
	    menu1.add(selectAllRecords);
	    TablePopupHandler authPopupListener
	            = new TablePopupHandler(this, insertRecord, editRecord, removeRecord, menu1);
	    this.authTable.setShowGrid(false);
	    this.authTable.setRowMargin(0);
	    this.authTable.setShowHorizontalLines(false);
	    this.authTable.setShowVerticalLines(false);
	    this.authTable.getSelectionModel()
	        .setSelectionMode(2);
	    this.authTable
	        .setPreferredScrollableViewportSize(new Dimension(10, 20));
	    this.authTable.setAutoResizeMode(3);
	    this.authTable.setRowHeight
	    (TableCellLabel.FONT_SIZE + 6);
	    this.authTable.addMouseListener(authPopupListener);
	    TableCellEditor defaultEditor;
	    Component tableCellEditorComponent;
	    // Fetches the shared component of the table's default String editor by asking it for cell
	    // 0,0 with a null value, and gives it the context-menu listener. The step is skipped when
	    // either lookup returns null.
	    if ((defaultEditor
	                    = this.authTable
	                                .getDefaultEditor(String.class))
	                      != null &&
	            (tableCellEditorComponent
	                     = defaultEditor
	                       .getTableCellEditorComponent(this.authTable, null, false, 0, 0))
	            != null)
	        tableCellEditorComponent.
	        addMouseListener(this.mouseHandler);
	    JTableHeader tableHeader1;
	    (tableHeader1
	                      = this.authTable.getTableHeader())
	        .setReorderingAllowed(false);
	    tableHeader1.setBackground(Color.WHITE);
	    tableHeader1.addMouseListener
	    (new ColumnSortHandler(this));
	    TableColumnModel columnModel1 = this.authTable.getColumnModel();
	    TableCellLabel cellLabel = new TableCellLabel();
	    TableColumn column1;
	    (column1
	                     = columnModel1.getColumn(0))
	        .setCellRenderer(cellLabel);
	    JComboBox box1 = new JComboBox<>(cacheOptionsAlt);
	    column1.setCellEditor(new DefaultCellEditor(box1));
	    columnModel1.getColumn(1).setCellRenderer(cellLabel);
	    columnModel1.getColumn(2).setCellRenderer(cellLabel);
	    columnModel1.getColumn(3).setCellRenderer(cellLabel);
	    this.authScroll = new JScrollPane(this.authTable);
	    this.authScroll.getViewport().setBackground(Color.WHITE);
	    this.authScroll.getViewport().addMouseListener(authPopupListener);
	    this.authScroll.setOpaque(false);
	    JTextPane pane3 = createHtmlPane();
	    JComponent component3 = pane3;
	    pane3.setText(Messages.get(190));
	    component3.setOpaque(false);
	    // An empty string verifies only when the master password is empty. Tooltip 182 therefore
	    // marks a non-empty password and 183 marks none or an empty one, the same keys
	    // actionPerformed sets after a change.
	    int tooltipKey = this.store.masterPassword != null
	             && !this.verifyPassword("") ? 182 : 183;
	    JButton button1;
	    (button1
	                    = this.createButton(184))
	                      .setToolTipText(Messages.get(tooltipKey));
	    this.authButton = button1;
	    this.authCheck = new JCheckBox(Messages.get(185));
	    this.authCheck.setOpaque(false);
	    CellConstraints cc2 = new CellConstraints();
	    FormLayout noteLayout
	            = new FormLayout("p:g", "p");
	    TitledPanel titledPanel;
	    (titledPanel
	                        = new TitledPanel(noteLayout, "10dlu, p:g, 0px", "min, 2dlu, p:g"))
	                          .add(component3, cc2.xy(1,  1));
	    titledPanel.setTitle(218, -1);
	    FormLayout authLayout
	            = new FormLayout("3dlu, p, f:p:g", "p, f:p:g, 3dlu, p, 3dlu, p, 3dlu, p");
	    JPanel panel1;
	    (panel1
	                      = new JPanel(authLayout))
	        .setOpaque(false);
	    panel1.add(pane2,            cc2.xyw(2, 1, 2));
	    panel1.add(this.authScroll,                cc2.xyw(1, 2, 3));
	    panel1.add(this.authCheck,    cc2.xyw(2, 4, 2));
	    panel1.add(this.authButton,           cc2.xy(2, 6));
	    panel1.add(titledPanel, cc2.xyw(2, 8, 2));
	    panel1.setName("authentification");
	    tabs.addTab(authTabTitle,
	            wrapInScroll(panel1));
	    CellConstraints cc3 = new CellConstraints();
	    FormLayout listLayout = new FormLayout("1dlu, f:p:g, 1dlu",
	                    "1dlu, p, f:p:g");
	    JPanel panel2;
	    (panel2 = new JPanel(listLayout))
	                      .add(component1,      cc3.xy(2, 2));
	    panel2.add(component2,      cc3.xy(2, 3));
	    // Zero minimum sizes let the divider travel to either edge.
	    Dimension dimension = new Dimension(0, 0);
	    panel2.setMinimumSize(dimension);
	    // Under the native look the tabs go straight into the split pane. Otherwise they sit
	    // inside a GradientPanel. Orientation 1 puts the list on the left and the tabs on the
	    // right.
	    if (Platform2.nativeLook) {
	        tabs.setMinimumSize(dimension);
	        splitPane = new JSplitPane(1, true, panel2, tabs);
	    }
	    else {
	        JComponent component4;
	        (component4 = new GradientPanel
	                      (new BorderLayout()))
	                      .add(tabs, "Center");
	        component4.setMinimumSize(dimension);
	        splitPane = new JSplitPane(1, true, panel2, component4);
	    }
	    splitPane.setDividerSize(2);
	    splitPane.setBorder(BorderFactory.createEmptyBorder());
	    // A resize weight of 0.2 gives the profile list a fifth of any extra width when the window
	    // grows.
	    splitPane.setResizeWeight(0.2);
	    splitPane.setDividerLocation(0.5);
	    splitPane.setContinuousLayout(true);
	    FormLayout buttonLayout
	            = new FormLayout("10dlu, p, f:p:g, p, f:p:g, p,10dlu", "2dlu, p, 2dlu");
	    Container container;
	    (container
	                   = new
	                     GripPanel(buttonLayout))
	        .add(button,              cc3.xy(2, 2));
	    container.add(startButton,  cc3.xy(4, 2));
	    container.add(helpButton,   cc3.xy(6, 2));
	    Container contentPane;
	    (contentPane = getContentPane())
	        .setLayout(new BorderLayout());
	    contentPane.add(splitPane, "Center");
	    contentPane.add(container,  "South");
	    // populateFields touches every tab, so it must follow their creation. It runs before pack
	    // so the packed sizes reflect the profile's content.
	    populateFields();
	    ready = true;
	    pack();
	    // The saved bounds replace the packed size and position.
	    setLocation(store.mainBounds.x, store.mainBounds.y);
	    setSize(store.mainBounds.width, store.mainBounds.height);
	    // A saved divider position is restored only when it lies inside the saved width. For
	    // example, 300 with a width of 900 is restored, while 0 or 950 keep the proportional split
	    // set above.
	    if
	    (store.splitSet > 0 &&
	            store.splitSet < store.mainBounds.width)
	        splitPane.setDividerLocation
	        (store.splitSet);
	    // In read-only configuration the window is fully built but never shown.
	    if (!config.readOnly)
	        setVisible(true);
	}

	protected abstract void buildExtraTabs();

	protected abstract Component createFirstTab();

	/**
	 * Builds the first-tab widgets for a subclass's createFirstTab. It reads profile.waitMin and
	 * profile.waitMax, so a profile must already be selected. Any Throwable ends the method
	 * quietly, leaving the fields after the failing step null.
	 */
	public final void createFields() {
	    try {
	        urlArea = new JTextArea("http://www.");
	        urlArea.addMouseListener(mouseHandler);
	        urlArea.addMouseListener(hoverListener);
	        urlArea.setDragEnabled(true);
	        urlArea.getDocument().addDocumentListener
	        (new UrlValidator
	                          (this, urlArea));
	        addUndoSupport(urlArea);
	        hintLabel = new JLabel(Messages.get(287));
	        hintLabel.addMouseListener(new TooltipHoverListener(this, urlArea));
	        (cookieCheck = new JCheckBox(Messages.get(284)))
	            .addMouseListener(hoverListener);
	        cookieCheck.addFocusListener(focusListener);
	        cookieCheck.setOpaque(false);
	        cookieHintLabel = new JLabel(Messages.get(285));
	        cookieHintLabel.addMouseListener
	        (new TooltipHoverListener
	                          (this, null, cookieCheck));
	        (authHintLabel = new JLabel(Messages.get(280)))
	            .addMouseListener(hoverListener);
	        // The native look uses a plain JButton with icon 36. Other looks use an IconButton
	        // with icon 37.
	        browseButton
	        = Platform2.nativeLook ?
	          new JButton(IconResources.iconAt(36)) :
	          new IconButton
	          (IconResources.iconAt(37), 7);
	        browseButton.addMouseListener(hoverListener);
	        browseButton.addFocusListener(focusListener);
	        browseButton.setRolloverEnabled(true);
	        browseButton.setOpaque(false);
	        browseButton.addActionListener(new RunListener(this));
	        // The combo's model is config.rootList itself, whose selection populateFields sets
	        // from the profile.
	        surfSetCombo = new JComboBox<>(config.rootList);
	        surfSetCombo.getComponent(0)
	            .addMouseListener(hoverListener);
	        surfSetCombo.addFocusListener(focusListener);
	        surfSetCombo.setMaximumRowCount(20);
	        surfSetCombo.setOpaque(false);
	        (enableCheck
	                      = new JCheckBox(Messages.get(228)))
	            .addActionListener(this);
	        enableCheck.addMouseListener(hoverListener);
	        enableCheck.addFocusListener(focusListener);
	        enableCheck.setOpaque(false);
	        // The integer documents start from the profile's values. applyToProfile reads them
	        // back, passing the current profile value as the fallback.
	        minSizeField = SwingFactory.newTextFieldWithDoc
	                       (new IntegerDocument(profile.waitMin), null, 5);
	        minSizeField.addMouseListener(hoverListener);
	        addUndoSupport(minSizeField);
	        maxSizeField = SwingFactory.newTextFieldWithDoc
	                       (new IntegerDocument
	                           (profile.waitMax), null, 5);
	        (maxSizeField)
	        .addMouseListener(hoverListener);
	        linkLabel = new JLabel(Messages.get(229));
	        linkLabel.addMouseListener(new TooltipHoverListener(this, minSizeField, enableCheck));
	        rangeLabel = new JLabel(Messages.get(227));
	        sizeLabel = new JLabel(Messages.get(226));
	        rangeLabel.addMouseListener(hoverListener);
	        sizeLabel.addMouseListener(hoverListener);
	        (valueField
	                       = SwingFactory.newTextFieldWithDoc
	                         (new AllowedCharsDocument(), null, 20))
	            .addMouseListener(hoverListener);
	        // The listener is kept in docListener as well as being added to the document.
	        valueField.getDocument()
	        .addDocumentListener
	        (docListener = new TextFieldValidator(this, valueField));
	        secureCheck = new JCheckBox(Messages.get(223));
	        secureCheck.addMouseListener(hoverListener);
	        secureCheck.addFocusListener(focusListener);
	        secureCheck.setOpaque(false);
	        compressCheck = new JCheckBox(Messages.get(222));
	        compressCheck.addMouseListener(hoverListener);
	        compressCheck.addFocusListener(focusListener);
	        compressCheck.setOpaque(false);
	        (timeLabel = new JLabel(Messages.get(224)))
	            .addMouseListener(new TooltipHoverListener(this, null, secureCheck));
	        noteLabel = new JLabel(Messages.get(235));
	        (infoPane
	                       = createHtmlPane()).setBorder
	            (BorderFactory.createEmptyBorder());
	    } catch (Throwable e) {
	        return;
	    }
	}

	/**
	 * Replaces each bracketed name in the template and returns the result, or "" for a null
	 * template. "domain" becomes the host of the first start URL, "surfSet" becomes the selected
	 * root's text, and "cacheArchiv" becomes the name of that root's first directory. Any other
	 * name is treated as a SimpleDateFormat pattern with English month and day names, so
	 * "log-[yyyy]" gives "log-" followed by the current year.
	 */
	public final String expandTemplate(String template) {
	    if (template == null)
	        return "";
	    StringBuffer buffer = new StringBuffer(50);
	    try {
	        int start = 0;
	        int pos = 0;
	        int indexOf;
	        int indexOf1;
	        // 91 and 93 are '[' and ']'. start marks the first character not yet copied, and pos
	        // marks where the next search for '[' begins.
	        while ((indexOf = template.indexOf(91, pos)) != -1 &&
	                (indexOf1 = template.indexOf(93, indexOf)) != -1) {
	            try {
	                String s1 = template.substring(indexOf + 1, indexOf1);
	                // When urlArea holds no non-blank line, s1 keeps the word itself, so
	                // "[domain]" becomes "domain".
	                if ("domain".equals(s1)) {
	                    String[] ss;
	                    if ((ss = splitLines(urlArea))
	                            != null)
	                        s1 = new
	                             Url(ss[0])
	                             .getHost();
	                }
	                else if ("surfSet".equals(s1))
	                    s1 = surfSetCombo.getSelectedItem().toString();
	                else if ("cacheArchiv".equals(s1))
	                    s1 = ((Settings2)
	                                    surfSetCombo.getSelectedItem()).directories[0]
	                         .getName();
	                else
	                    s1 = new SimpleDateFormat
	                         (s1, Locale.ENGLISH)
	                         .format(new Date());
	                // Copies the literal text since the last replacement, then the replacement.
	                // Moving both start and pos past ']' resumes the scan there.
	                buffer.append(template.substring(start, indexOf))
	                .append(s1);
	                start = pos = indexOf1 + 1;
	            }
	            catch (Exception e) {
	                // On any failure only pos advances, so the bracketed text is later copied
	                // unchanged. For example, "a[q]b" stays "a[q]b" because q is not a
	                // SimpleDateFormat letter and the constructor throws.
	                pos = indexOf + 1;
	            }
	        }
	        // Appends whatever follows the last replacement, including any '[' that has no closing
	        // ']'.
	        buffer.append(template.substring(start));
	    }
	    catch (Throwable e) {}
	    return buffer.toString();
	}

	protected abstract void showHintFor(Component component);

	/**
	 * Shows s in infoPane. When s is null, the message is chosen from the component. A component
	 * outside the known groups defers to the subclass's showHintFor with its parent, and a
	 * component with no parent shows three blank HTML lines.
	 */
	public final void setHint(Component component, String s) {
	    try {
	        if (s == null) {
	            if (hintLabel == component ||
	                    urlArea == component) {
	                s = Messages.get(286);
	            }
	            else if (cookieHintLabel == component ||
	                     cookieCheck == component) {
	                s = Messages.get(283);
	            }
	            else if (linkLabel == component ||
	                     enableCheck == component ||
	                     minSizeField == component ||
	                     maxSizeField == component ||
	                     rangeLabel == component ||
	                     sizeLabel == component) {
	                s = Messages.get(225);
	            }
	            else if (timeLabel == component) {
	                s = Messages.get(221);
	            }
	            else if (secureCheck == component) {
	                s = Messages.get(220);
	            }
	            else if (compressCheck == component) {
	                s = Messages.get(219);
	            }
	            else if (noteLabel == component ||
	                     valueField == component) {
	                // The hint for the file-name field fills in the output path and the expanded
	                // template. It uses message 234 for MirrorConfig profiles and 233 for others.
	                s = Messages.format(profile instanceof MirrorConfig ?
	                                 234 : 233,
	                                 new String[] {
	                                     config.getOutputPath(),
	                                     expandTemplate
	                                     (valueField.getText())
	                                 });
	            }
	            else {
	                Container parent;
	                if (component != null && (parent
	                                                  = component.getParent()) != null) {
	                    showHintFor(parent);
	                    return;
	                }
	                s = "<html><br><br><br>";
	            }
	        }
	        infoPane.setText(s);
	    } catch (Throwable e) {
	        return;
	    }
	}

	protected abstract Component createAdvancedTab();

	/**
	 * Builds the link tab and assigns timeoutCombo, charsetCombo, charsetField, addButton,
	 * linkEditor and followCheck, which applyToProfile, populateFields and applyColors all use.
	 * keyMessage supplies the follow checkbox's text.
	 */
	public final Component createLinksTab(int keyMessage) {
	    JTextPane pane;
	    (pane
	                      = createHtmlPane()).setText(Messages.get(216));
	    JLabel label = new JLabel(Messages.get(215));
	    timeoutCombo
	    = new JComboBox<>
	      (new MatchableComboModel(0, timeoutValues));
	    timeoutCombo.setMaximumRowCount(3);
	    timeoutCombo.setOpaque(false);
	    (charsetCombo = new JComboBox<>
	                    (ByteSettingsBase.defaultFilters))
	        .setOpaque(false);
	    // Passes null as the document, so SwingFactory chooses the field's document.
	    charsetField = SwingFactory.newTextFieldWithDoc
	                   ((Document) null, (String) null, 0);
	    (addButton = new JButton(Messages.get(209)))
	        .setToolTipText(Messages.get(208));
	    addButton.setOpaque(false);
	    // The add button is handled in actionPerformed, which turns the start URLs into link
	    // rules.
	    addButton.addActionListener(this);
	    linkEditor = new EntryTablePanel(this);
	    followCheck = new JCheckBox();
	    followCheck.setText(Messages.get(keyMessage));
	    followCheck.setOpaque(false);
	    CellConstraints cc = new CellConstraints();
	    FormLayout charsetLayout = new FormLayout
	                    ("p, 2dlu, p, 2dlu, p, 2dlu, f:p:g, 2dlu, p", "p");
	    TitledPanel titledPanel;
	    (titledPanel = new TitledPanel
	                      (charsetLayout)).setTitle(211, -1);
	    titledPanel.add(new JLabel(Messages
	                                    .get(210)), cc.xy(1, 1));
	    titledPanel.add(charsetCombo, cc.xy(3, 1));
	    titledPanel.add(new JLabel(Messages
	                      .get(855)), cc.xy(5, 1));
	    titledPanel.add(charsetField, cc.xy(7, 1));
	    titledPanel.add(addButton, cc.xy(9, 1));
	    FormLayout linksLayout
	            = new FormLayout
	              ("3dlu, p, 1dlu, p, f:p:g", "p, p, 3dlu, p, 3dlu, f:p:g, p");
	    JPanel panel;
	    (panel
	                  = new
	                    JPanel(linksLayout))
	        .setOpaque(false);
	    panel.add(pane,
	                             cc.xyw(2, 1, 4));
	    panel.add(label, cc.xy(2, 2));
	    panel.add(timeoutCombo, cc.xy(4, 2));
	    panel.add(titledPanel,
	                             cc.xyw(2, 4, 4));
	    panel.add(linkEditor.getComponent(), cc.xyw(1, 6, 5));
	    panel.add(followCheck, cc.xyw(2, 7, 4));
	    panel.setName("followingLinks");
	    return panel;
	}

	/**
	 * Returns the cookie rules whose priority matches flag, without any rule that another kept
	 * rule includes. It returns null when none remain, which pause passes on to the cookie jar.
	 */
	private FilterRule[] collectRules(int flag) {
	    List list = new ArrayList<>(cookieModel.getRows().size());
	    for (FilterRule item
	                : (List<FilterRule>) cookieModel.getRows()) {
	        SimpleRule rule = item;
	        // Flag 2 accepts matching rules whether or not they are usable. Any other flag keeps
	        // only usable ones.
	        if (item.hasPriority(flag) &&
	                (flag == 2 && !rule.isUsable() ||
	                 rule.isUsable()))
	            list.add(rule);
	    }
	    // drop every rule that another rule of the list already includes
	    int removed = 0;
	    // After a removal the for-each loop must stop at once, because the list changed under it.
	    // removed then makes the do loop start a fresh pass. Passes repeat until one removes
	    // nothing.
	    do {
	        for (NamePattern pattern
	                : (List<NamePattern>) list) {
	            removed = 0;
	            Iterator iterator = list.iterator();
	            while (iterator.hasNext()) {
	                NamePattern other
	                = (NamePattern)
	                  iterator.next();
	                if (pattern != other &&
	                        pattern.includes(other)) {
	                    iterator.remove();
	                    removed = 1;
	                }
	            }
	            if (removed != 0)
	                break;
	        }
	    } while (removed != 0);
	    if (list.isEmpty())
	        return null;
	    FilterRule[] rules
	    = new FilterRule[list.size()];
	    list.toArray(rules);
	    return rules;
	}

	// allow rules not covered by a block rule, followed by the block rules
	final NamePattern[] mergeRules() {
	    // Returns null when both lists are empty, one list alone when the other is null, and
	    // otherwise the kept allow rules followed by every block rule.
	    FilterRule[] allowRules
	    = collectRules(1);
	    FilterRule[] blockRules = collectRules(2);
	    if (allowRules == null)
	        return blockRules;
	    if (blockRules == null)
	        return allowRules;
	    List list
	    = new ArrayList<>
	      (allowRules.length);
	    int l1 = allowRules.length;
	    // Copies the allow rules in reverse order. kept, and so the front of the result, ends up
	    // in that reversed order.
	    while (l1-- > 0)
	        list.add(allowRules[l1]);
	    boolean removed;
	    do {
	        removed = false;
	        int l2 = blockRules.length;
	        while (l2-- > 0) {
	            NamePattern pattern
	            = blockRules[l2];
	            Iterator iterator = list.iterator();
	            while (iterator.hasNext()) {
	                // Drops each allow rule that a block rule includes. After the first block rule
	                // that removes something, the scan restarts from the last block rule.
	                if (pattern.includes
	                        ((NamePattern)
	                         iterator.next())) {
	                    iterator.remove();
	                    removed = true;
	                }
	            }
	            if (removed)
	                break;
	        }
	    } while (removed);
	    // When every allow rule is covered, only the block rules are returned.
	    if (list.isEmpty())
	        return blockRules;
	    SimpleRule[] kept = new SimpleRule[list.size()];
	    list.toArray(kept);
	    FilterRule[] merged = new FilterRule
	           [kept.length + blockRules.length];
	    System.arraycopy(kept, 0, merged, 0, kept.length);
	    System.arraycopy(blockRules, 0, merged,
	                     kept.length, blockRules.length);
	    return merged;
	}

	/**
	 * Gives a column the shared renderer and an editor built on a 20-column text field with the
	 * given filtering document and a black line border. The focus listener is added to that field.
	 */
	private static void configureColumn(TableColumn column,
	                                    Document document, TableCellRenderer renderer,
	                                    FocusListener listener) {
	    column.setCellRenderer(renderer);
	    JTextField field;
	    (field = SwingFactory.newTextFieldWithDoc
	                         (document, "", 20)).setBorder(BorderFactory
	                                         .createLineBorder
	                                         (Color.BLACK));
	    column.setCellEditor(new DefaultCellEditor(field));
	    field.addFocusListener(listener);
	}

	// the last column keeps the remaining width
	private void resizeAuthColumns() {
	    FontMetrics metrics;
	    // Returns without sizing until TableCellLabel.metrics has been set.
	    if ((metrics = TableCellLabel.metrics)
	            == null)
	        return;
	    TableModel model
	    = authTable.getModel();
	    TableColumnModel columnModel;
	    TableColumn column;
	    (column = (columnModel = authTable.getColumnModel())
	                        .getColumn(0)).setPreferredWidth(50);
	    column.setMinWidth(50);
	    column.setMaxWidth(50);
	    int columnIndex = model.getColumnCount() - 1;
	    // Sizes columns from count-2 down to 1. With the four authentication columns, columnIndex
	    // starts at 3, so columns 2 and 1 are sized and column 3 takes the rest.
	    while (columnIndex-- > 1) {
	        int width = -1;
	        TableColumn column1
	        = columnModel.getColumn(columnIndex);
	        int rowCount = model.getRowCount();
	        while (rowCount-- > 0) {
	            Object valueAt;
	            int cellWidth;
	            // Null cells are skipped, and each width is the text width plus 10. With no rows
	            // the width stays -1 and is set as the preferred width.
	            if ((valueAt
	                         = model.getValueAt(rowCount, columnIndex))
	                    != null &&
	                    (cellWidth
	                         = metrics.stringWidth(valueAt.toString())
	                           + 10) > width)
	                width = cellWidth;
	        }
	        column1.setPreferredWidth(width);
	    }
	}

	/**
	 * Sizes a table from QualifiedNameRenderer.fontMetrics. Column 0 gets its header text width
	 * plus 10 as both preferred and maximum width. Each middle column gets the widest cell plus 10
	 * as both preferred and minimum width.
	 */
	private static void autoSizeColumns(JTable table) {
	    TableColumnModel columnModel
	    = table.getColumnModel();
	    TableModel model
	    = table.getModel();
	    FontMetrics fontMetrics
	    = QualifiedNameRenderer
	      .fontMetrics;
	    TableColumn column = columnModel.getColumn(0);
	    int headerWidth
	            = fontMetrics
	              .stringWidth(column.getHeaderValue().toString()) + 10;
	    column.setPreferredWidth(headerWidth);
	    column.setMinWidth(10);
	    column.setMaxWidth(headerWidth);
	    int columnIndex = model.getColumnCount() - 1;
	    // With three cookie columns, columnIndex starts at 2, so only column 1 is sized and column
	    // 2 keeps the remaining width.
	    while (columnIndex-- > 1) {
	        int width = -1;
	        TableColumn column1
	        = columnModel.getColumn(columnIndex);
	        int rowCount = model.getRowCount();
	        while (rowCount-- > 0) {
	            int cellWidth;
	            if ((cellWidth
	                         = fontMetrics.stringWidth
	                           (model.getValueAt
	                                             (rowCount, columnIndex).toString()) + 10) > width)
	                width = cellWidth;
	        }
	        column1.setPreferredWidth(width);
	        column1.setMinWidth(width);
	    }
	}

	/**
	 * Copies every widget back into the profile, then stops any edit in progress on the three
	 * tables so values in open editors reach their models. A Throwable ends the copy quietly at
	 * the failing step.
	 */
	public void applyToProfile() {
	    try {
	        profile.startUrls
	        = splitLines(urlArea);
	        profile.linear = cookieCheck.isSelected();
	        profile.waitBetween = enableCheck.isSelected();
	        profile.waitMin
	        = ((IntegerDocument)
	           minSizeField.getDocument()).getValue
	          (profile.waitMin);
	        profile.waitMax
	        = ((IntegerDocument)
	           maxSizeField.getDocument()).getValue
	          (profile.waitMax);
	        profile.fileNameFormat = valueField.getText();
	        // The checkboxes are stored as the ints 1 or 0. populateFields compares these fields
	        // with 1 when it reads them back.
	        profile.logMode = (secureCheck.isSelected() ? 1 : 0);
	        profile.logExclude = (compressCheck.isSelected() ? 1 : 0);
	        // The default rule is parsed from the charset combo's text and from the charset field.
	        profile.defaultRule.parsePattern
	        (charsetCombo.getSelectedItem().toString());
	        profile.defaultRule.parseTypes
	        (charsetField.getText());
	        profile.linkMode
	        = ((IntKey) timeoutCombo.getSelectedItem()).key;
	        profile.filterLog = followCheck.isSelected();
	        profile.cookieLog = cookieOptionCheck.isSelected();
	        profile
	        .addNewAuthentication = authCheck.isSelected();
	        CellEditor cellEditor;
	        if ((cellEditor
	                        = linkEditor.table.getCellEditor()) != null)
	            cellEditor.stopCellEditing();
	        CellEditor cellEditor1;
	        if ((cellEditor1
	                         = cookieTable.getCellEditor()) != null)
	            cellEditor1.stopCellEditing();
	        CellEditor cellEditor2;
	        if ((cellEditor2
	                         = authTable.getCellEditor()) != null)
	            cellEditor2.stopCellEditing();
	    } catch (Throwable e) {
	        return;
	    }
	}

	/**
	 * Fills every widget from the profile, and repairs the profile on the way: it resolves surfSet
	 * to an existing root and guarantees one cookie rule and one authentication record. Then it
	 * resizes the authentication columns and applies the lock colours. A Throwable ends it
	 * quietly.
	 */
	public void populateFields() {
	    try {
	        lockFlags = 0;
	        JTextComponent urlArea = this.urlArea;
	        String[] urls;
	        int length;
	        String s;
	        if ((urls
	                        = profile.startUrls) != null &&
	                (length = urls.length) != 0) {
	            // Joins the start URLs one per line, each followed by a newline. A null or empty
	            // array gives an empty area.
	            StringBuffer buffer = new StringBuffer(500);
	            for (int i1 = 0; i1 < length; i1++)
	                buffer.append(urls[i1]).append('\n');
	            s = buffer.toString();
	        }
	        else
	            s = "";
	        urlArea.setText(s);
	        cookieCheck.setSelected(profile.linear);
	        int index;
	        // A surfSet name not found in config.rootList is replaced by the currently selected
	        // root, and that root's name is written back into the profile. The chosen root also
	        // becomes config.currentRoot.
	        if ((index
	                        = config.rootList
	                          .indexOfName(
	                                        profile
	                                       .surfSet)) == -1)
	            index = config.rootList.getSelectedIndex();
	        Settings2 elementAt = (Settings2)
	                         config.rootList
	                         .getElementAt(index);
	        profile
	        .surfSet = elementAt.name;
	        config.rootList
	        .setSelectedItem(elementAt);
	        config.currentRoot = elementAt;
	        enableCheck.setSelected(profile.waitBetween);
	        ((IntegerDocument)
	                minSizeField.getDocument())
	        .setValue(profile.waitMin);
	        ((IntegerDocument)
	                maxSizeField.getDocument())
	        .setValue(profile.waitMax);
	        valueField.setText(profile.fileNameFormat);
	        secureCheck.setSelected(profile.logMode == 1);
	        compressCheck.setSelected
	        (profile.logExclude == 1);
	        MediaRange rule;
	        // The combo is selected by the pattern and path pattern joined, while the field shows
	        // the types on their own.
	        String types
	        = (rule =
	               profile.defaultRule).toPattern() + rule.toPathPattern();
	        charsetCombo.setSelectedItem(types);
	        charsetField.setText(rule.typesToString());
	        ((MatchableComboModel)
	                timeoutCombo.getModel())
	        .setSelectedIndex(
	                           profile
	                          .linkMode);
	        followCheck.setSelected(profile.filterLog);
	        // An empty cookie list gets a FilterRule(null), so the table always has a row to edit.
	        if (profile.cookieRules.isEmpty())
	            profile.cookieRules
	            .add(new FilterRule(null));
	        linkEditor.setData(profile.urlFilter.fallback);
	        cookieModel
	        .setRows(profile.cookieRules);
	        autoSizeColumns(cookieTable);
	        cookieModel.setRowFlag
	        (selectedRow, autoSelect);
	        cookieOptionCheck.setSelected
	        (profile.cookieLog);
	        authCheck.setSelected
	        (profile.addNewAuthentication);
	        // Default records are removed first. If nothing is left, one new IndexRecord is added,
	        // so the table never starts empty.
	        if (!profile.authentications.isEmpty()) {
	            Iterator iterator
	            = profile.authentications.iterator();
	            while (iterator.hasNext()) {
	                if (((IndexRecord)
	                             iterator.next()).isDefault())
	                    iterator.remove();
	            }
	        }
	        if (profile.authentications.isEmpty())
	            profile.authentications
	            .add(new IndexRecord());
	        authModel.setRows
	        (profile.authentications);
	        resizeAuthColumns();
	        applyColors();
	    } catch (Throwable e) {
	        return;
	    }
	}

	protected abstract CaptureSet createProfile();

	public abstract ByteSettingsBase getProfileStore();

	/**
	 * Lists the profile files in directory under config.tempDir and inserts a profile for each
	 * name in sorted order, or one new profile when there are none. With no files and no master
	 * password, an empty master password is stored first.
	 */
	private void loadProfiles() {
	    String[] ss;
	    if ((ss
	                    = new File(config.tempDir, directory)
	                      .list(new ExtensionFilter(this)))
	                      != null && ss.length == 0)
	        ss = null;
	    // storePassword also saves every profile in ruleList, which is still empty at this point,
	    // so only the settings are written.
	    if (store.masterPassword == null &&
	            ss == null)
	        storePassword("");
	    ByteSettingsBase profileStore = getProfileStore();
	    if (ss == null) {
	        ruleList.insertSorted(createProfile());
	        return;
	    }
	    int l1 = ss.length;
	    while (l1-- > 0) {
	        String s = ss[l1];
	        ruleList.insertSorted
	        (profileStore.createSet(s));
	    }
	}

	protected abstract MetaStore createSettingsStore();

	/**
	 * Records the window bounds, the divider position and the current profile's name, then saves
	 * the settings. It does nothing while no profile is selected.
	 */
	private void persistProfile() {
	    if (profile != null) {
	        store.mainBounds.setBounds(getBounds());
	        store.splitSet
	        = splitPane.getDividerLocation();
	        store.defaultName =
	                             profile.name;
	        createSettingsStore()
	        .save(store);
	    }
	}

	/**
	 * Repaints the link table.
	 */
	public final void finish() {
	    linkEditor.table.repaint();
	}

	/**
	 * Ignores value and repaints the root combo.
	 */
	public final void process(Object value) {
	    surfSetCombo.repaint();
	}

	/**
	 * Enables the browse button again.
	 */
	public final void refresh() {
	    browseButton.setEnabled(true);
	}

	/**
	 * Returns a copy of the current profile, made by writing it to text with the profile store and
	 * loading that text, read by IniCodec, into a new profile from createProfile.
	 */
	final CaptureSet buildProfileText() {
	    CaptureSet profile1
	    = createProfile();
	    ByteSettingsBase profileStore = getProfileStore();
	    StringBuffer buffer
	    = new StringBuffer(1000);
	    profileStore.store(buffer, profile);
	    profileStore.load(new IniCodec()
	             .read(new BufferedReader(new StringReader
	                                      (buffer.toString())), 1), (Object) profile1);
	    return profile1;
	}

	/**
	 * Ignores settings and repaints the root combo.
	 */
	public final void setListener(Settings2 settings) {
	    surfSetCombo.repaint();
	}

	/**
	 * Returns a new WindowBounds on every call.
	 */
	public final WindowBounds getWindowBounds() {
	    return new WindowBounds();
	}

	/**
	 * Handles the authentication, start, wait-time, add and help buttons.
	 */
	public void actionPerformed(ActionEvent event) {
	    Object source = event.getSource();
	    if (authButton == source) {
	        AppController controller
	        = AppController.this;
	        // The authentication button switches modes. With a non-empty master password it offers
	        // to reset the password to empty. Otherwise it asks for a new password.
	        if (controller.store.masterPassword != null &&
	                !controller.verifyPassword("")) {
	            // Option type 0 is yes/no and message type 3 is a question. A result of 0 means
	            // yes.
	            if (JOptionPane.showConfirmDialog
	                    (controller,
	                     Messages.get(180),
	                     Messages.get(184),
	                     0, 3) == 0) {
	                controller.storePassword("");
	                controller.authButton
	                .setToolTipText(Messages
	                                .get(183));
	            }
	        }
	        else {
	            JTextComponent component
	                            = SwingFactory.newTextFieldWithDoc
	                              (new TextSanitizer(), "", 10);
	            if (SwingFactory.confirmOption
	                    (controller,
	                     184,
	                     new Object[] {
	                         Messages.get(181),
	                         component
	                     },
	                     new String[] {
	                         Messages.get(1014),
	                         Messages.get(1005)
	                     })) {
	                controller.storePassword
	                (component.getText());
	                controller.authButton
	                .setToolTipText(Messages.
	                                get(182));
	            }
	        }
	    }
	    else if (startButton == source)
	        pause();
	    else if (enableCheck == source) {
	        updateDependents(true);
	    }
	    else if (addButton == source) {
	        AppController controller
	        = AppController.this;
	        applyToProfile();
	        MediaRange firstRule;
	        // A lone link rule of priority 1 with the shown pattern is removed before rules are
	        // added from the start URLs.
	        if (controller
	                .linkEditor.model
	                .getRowCount() == 1 &&
	                (firstRule = (MediaRange)
	                        controller.linkEditor.model
	                        .getRow(0))
	                .hasPriority(1) &&
	                "*.*.*/*/*.html text/html"
	                .equals(firstRule.getPattern()))
	            controller.linkEditor.model
	            .removeRow(0);
	        MediaRange rule;
	        int typeMode
	        = (rule =
	               controller.profile
	               .defaultRule).rootMode;
	        // For each start URL this builds a host part, an optional port, a path part, a space
	        // and the default rule's full pattern. The result is added as a priority-1 link rule.
	        String[] urls
	        = controller.profile.startUrls;
	        if (urls != null)
	        for (int i1 = 0; i1 < urls.length; i1++) {
	            Url url
	            = parseRule(urls[i1]);
	            StringBuffer buffer
	            = new StringBuffer(100);
	            String s;
	            // Without a domain only the host is used. Otherwise rootMode 1 puts "*." in front,
	            // and any other mode puts the parent domain and a dot in front, when there is one.
	            if ((s = url.getDomain())
	                    == null)
	                buffer.append
	                (url.getHost());
	            else {
	                if (rule.rootMode == 1)
	                    buffer.append("*.");
	                else {
	                    String s1;
	                    if ((s1
	                                    = url.getParentDomain()) != null)
	                        buffer.append(s1)
	                        .append('.');
	                }
	                buffer.append(url.getHost())
	                .append('.')
	                .append(url.getDomain());
	            }
	            int port = url.getPort();
	            // The port is written only when it differs from the URL's default port.
	            if (url.defaultPort != port)
	                buffer.append(':')
	                .append(port);
	            if (rule.pathPattern == null)
	                buffer.append
	                ("/*/");
	            else {
	                buffer.append(url.getPath());
	                if
	                ("/path/"
	                 .equals(rule.pathPattern) &&
	                 (rule.pathMode & 4) > 0)
	                    buffer.append
	                    ("*/");
	            }
	            buffer.append(' ');
	            rule.appendFullPattern(buffer);
	            // When the entry returned by addEntry has dotted set, the row just added at the
	            // end of the table is removed again.
	            if (controller
	                    .linkEditor.addEntry
	                    (buffer.toString(), 1, -1, -1)
	                    .dotted)
	                controller.linkEditor.model
	                .removeRow
	                (controller.linkEditor.model
	                 .getRowCount() - 1);
	        }
	    }
	    else if (helpButton == source)
	        selectTab
	        (tabs.getSelectedComponent()
	         .getName());
	}

	/**
	 * Prepares the profile for a run. It copies and saves the widgets, sets the timeouts and
	 * report name, compiles the URL filters and hands the cookie rules to the cookie jar.
	 */
	public void pause() {
	    applyToProfile();
	    getProfileStore()
	    .save(profile);
	    // Parameters are in seconds. For example, timeOut=30 gives 30000 ms for reading.
	    // timeOutConnect falls back to timeOut, and both are 0 when absent.
	    profile.readTimeout
	    = parameters.get
	      ("timeOut", 0) * 1000;
	     profile.connectTimeout
	    = parameters.get
	      ("timeOutConnect",
	       parameters.get("timeOut", 0)) * 1000;
	    profile.reportFileName
	    = profile.fileNameFormat;
	    // A null or blank file-name format, such as "  ", is replaced by the default template
	    // before it is expanded.
	    if (profile.reportFileName == null ||
	            (profile.reportFileName
	             = profile
	               .reportFileName.trim()).length() == 0)
	        profile.reportFileName
	        = "[domain]-[yyyy.MM.dd_HH.mm]";
	    profile.reportFileName
	    = expandTemplate(profile.reportFileName);
	    MatchingSelector selector;
	    (selector
	                            = profile.urlFilter).fallback.compile();
	    if
	    (selector.candidates != null) {
	        for (UrlFilterSet filter : (List<UrlFilterSet>) selector.candidates) {
	            filter.compile();
	        }
	    }
	    CookieJar cookieJar;
	    // The cookie jar gets the allow list (flag 1) and the block list (flag 2) separately, each
	    // null when it has no rules.
	    if ((cookieJar
	                    = CookieJar.INSTANCE) != null) {
	        cookieJar.allowRules
	        = collectRules(1);
	        cookieJar.blockRules = collectRules(2);
	    }
	    CredentialStore recycler;
	    if ((recycler
	                    = CredentialStore.instance) != null)
	        recycler.clearExclusions();
	}

	static Url parseRule(String s) {
	    String s1;
	    int indexOf;
	    if ((indexOf
	                    = (s1 = s.trim()).indexOf(32)) == -1)
	        indexOf
	        = s1.indexOf(9);
	    if (indexOf == -1)
	        return new Url(s1);
	    Url url
	    = new Url
	      (s1.substring(0, indexOf));
	    String s2;
	    if
	    ((s2 = s1.substring(indexOf + 1)
	                     .trim()).length() > 0)
	        url.setBody(s2.getBytes());
	    return url;
	}

	/**
	 * Queues a FileTask for the tab name to run later on the event thread.
	 */
	protected final void selectTab(String name) {
	    SwingUtilities.invokeLater
	    (new FileTask
	                     (this, name));
	}

	/**
	 * Returns true at once when the cached static password verifies. Otherwise it prompts
	 * repeatedly until a password verifies, and returns false as soon as the dialog is declined. A
	 * password that verifies is cached in the static field.
	 */
	private boolean confirmPassword() {
	    if (verifyPassword(password))
	        return true;
	    JTextComponent component
	                    = SwingFactory.newTextFieldWithDoc
	                      (new TextSanitizer(), "", 10);
	    do {
	        if
	        (!SwingFactory.confirmOption
	             (this,
	              184,
	              new Object[] {
	                  Messages.get(184),
	                  component
	              },
	              new String[] {
	                  Messages.get(1014),
	                  Messages.get(1005)
	              }))
	            return (false);
	        password
	        = component.getText();
	    } while (!verifyPassword(password));
	    return (true);
	}

	/**
	 * Decrypts the stored base64 master password with a DES key made from the given password, and
	 * accepts it when the plain text equals verifier. Any exception, such as bad base64 or bad
	 * padding from a wrong key, gives false.
	 */
	private boolean verifyPassword
	(String password) {
	    try {
	        byte[] bytes = Base64
	                       .decode(store.masterPassword.getBytes("US-ASCII"));
	        // The key material is the password followed by a fixed suffix, in US-ASCII. DESKeySpec
	        // takes its first eight bytes as the key. Cipher mode 2 is decryption.
	        byte[] bytes1 = new StringBuffer()
	                        .append(password)
	                        .append("MM3WAPro")
	                        .toString()
	                        .getBytes("US-ASCII");
	        Cipher instance
	        = Cipher.getInstance("DES");
	        instance.init
	        (2,
	         SecretKeyFactory.getInstance("DES")
	         .generateSecret(new DESKeySpec(bytes1)));
	        if
	        (!Arrays.equals
	             (instance
	              .doFinal(bytes), verifier))
	            return (false);
	        // On success the key bytes are kept in store.iconBytes.
	        store.iconBytes = bytes1;
	        return (true);
	    }
	    catch (Exception e) {
	        return false;
	    }
	}

	/**
	 * Encrypts verifier with the key made from password (mode 1), stores the base64 result as the
	 * master password and keeps the key bytes in store.iconBytes. It then saves the settings and
	 * every profile, and finally caches the password. Any exception stops the sequence at the
	 * failing step.
	 */
	private void storePassword(String password) {
	    try {
	        byte[] bytes
	        = new StringBuffer()
	          .append(password)
	          .append("MM3WAPro")
	          .toString()
	          .getBytes("US-ASCII");
	        Cipher instance
	        = Cipher.getInstance("DES");
	        instance
	        .init(1, SecretKeyFactory
	              .getInstance("DES")
	              .generateSecret
	              (new DESKeySpec(bytes)));
	        store
	        .masterPassword = new String
	                   (Base64.encode
	                    (instance
	                     .doFinal(verifier)), "US-ASCII");
	        store.iconBytes = bytes;
	        persistProfile();
	        ByteSettingsBase profileStore
	        = getProfileStore();
	        // Counts size down, so profiles are saved from the last to the first.
	        int size = ruleList.getSize();
	        do {
	            if (size-- <= 0)
	                break;
	            profileStore.save
	            ((CaptureSet)
	             ruleList.getElementAt(size));
	        } while (true);
	        AppController.password = password;
	    }
	    catch (Exception e) {
	        return;
	    }
	}

	/**
	 * Returns the trimmed, non-blank lines of the component's text, or null when there are none.
	 * For example, " a \n\n b " gives {"a", "b"}. Trimming also removes any '\r' from CRLF text.
	 */
	protected static String[] splitLines(JTextComponent component) {
	    String s;
	    if ((s
	                    = component.getText().trim()).length() == 0)
	        return null;
	    List list = new ArrayList<>();
	    StringTokenizer tokenizer
	    = new StringTokenizer(s, "\n");
	    while (tokenizer.hasMoreTokens()) {
	        String s1;
	        if ((s1 =
	                        tokenizer.nextToken().trim())
	                .length() > 0)
	            list.add(s1);
	    }
	    int size;
	    if ((size
	                 = list.size()) == 0)
	        return null;
	    String[] ss
	    = new String[size];
	    list.toArray(ss);
	    return ss;
	}

	/**
	 * Attaches an UndoManager to the component's document and binds Undo to Ctrl+Z and Redo to
	 * Ctrl+Y (key codes 90 and 89 with modifier 128) in the component's focused input map.
	 */
	public static void addUndoSupport
	(JTextComponent component) {
	    UndoManager manager = new UndoManager();
	    component.getDocument()
	    .addUndoableEditListener
	    (manager);
	    ActionMap actionMap;
	    (actionMap
	                   = component.getActionMap())
	                     .put("Undo",
	                          new UndoAction
	                          ("Undo", manager));
	    InputMap inputMap;
	    (inputMap
	                       = component.getInputMap())
	                         .put(KeyStroke
	                              .getKeyStroke
	                              (90, 128), "Undo");
	    actionMap.put("Redo",
	                  new RedoAction
	                  ("Redo", manager));
	    inputMap.put(KeyStroke
	                 .getKeyStroke
	                 (89, 128), "Redo");
	}

	/**
	 * Creates a transparent button with the message text, handled by actionPerformed.
	 */
	public final JButton createButton(int keyMessage) {
	    JButton button;
	    (button
	                    = new JButton(Messages.get(keyMessage)))
	                      .addActionListener
	                      (this);
	    button.setOpaque(false);
	    return button;
	}

	/**
	 * Creates a read-only, transparent HTML pane with 10-pixel top and bottom margins. It loads
	 * the style rules from AppSettings2 and keeps the pane even when loading fails.
	 */
	public static JTextPane createHtmlPane() {
	    WrappingTextPane pane;
	    (pane
	                      = new WrappingTextPane())
	        .setOpaque(false);
	    pane.setContentType("text/html");
	    pane.setBorder(BorderFactory
	                                .createEmptyBorder(10, 0,
	                                                   10, 0));
	    pane.setEditable(false);
	    try {
	        ((HTMLEditorKit)
	                pane.getEditorKit())
	        .getStyleSheet()
	        .loadRules
	        (new StringReader
	                             (AppSettings2.getStyleRules()),
	         null);
	    } catch (Exception e) {}
	    return pane;
	}

	/**
	 * Wraps a component in a borderless, transparent scroll pane that takes the component's name,
	 * so tabs keep the panel names selectTab receives.
	 */
	private static Component wrapInScroll(Component component) {
	    JScrollPane pane;
	    (pane
	                      = new JScrollPane(component))
	                        .setBorder(BorderFactory
	                                   .createEmptyBorder());
	    pane.setOpaque(false);
	    pane.getViewport().setOpaque(false);
	    pane.setName(component.getName());
	    return pane;
	}

	/**
	 * Enables or greys out every editable widget according to whether the profile is locked.
	 * Tables and their viewports turn white when unlocked and the panel colour when locked. A
	 * Throwable stops the update partway.
	 */
	public void applyColors() {
	    try {
	        boolean z;
	        Color color = (z
	                       = !profile.locked)
	                      ? Color.WHITE
	                      : OptionsDialog.PANEL_COLOR;
	        // The start button also needs lockFlags to be 0, and the add button needs bit 1 clear.
	        setFieldEnabled
	        (startButton,
	         z && lockFlags == 0);
	        setFieldEnabled(urlArea, z);
	        setFieldEnabled(cookieCheck, z);
	        setFieldEnabled(browseButton, z);
	        setFieldEnabled(surfSetCombo, z);
	        setFieldEnabled
	        (enableCheck, z);
	        updateDependents(z);
	        setFieldEnabled
	        (compressCheck, z);
	        setFieldEnabled
	        (secureCheck, z);
	        setFieldEnabled
	        (timeoutCombo, z);
	        setFieldEnabled
	        (charsetCombo, z);
	        setFieldEnabled
	        (charsetField, z);
	        setFieldEnabled
	        (addButton,
	         z && (lockFlags & 1) == 0);
	        linkEditor.table
	        .setBackground(color);
	        linkEditor.table
	        .getTableHeader()
	        .setBackground(color);
	        linkEditor.scrollPane
	        .getViewport()
	        .setBackground(color);
	        linkEditor.editable = z;
	        setFieldEnabled
	        (cookieTable, z);
	        setFieldEnabled
	        (cookieOptionCheck, z);
	        cookieTable.setBackground(color);
	        cookieTable
	        .getTableHeader()
	        .setBackground(color);
	        cookieScroll
	        .getViewport()
	        .setBackground(color);
	        setFieldEnabled
	        (authTable, z);
	        setFieldEnabled
	        (authCheck, z);
	        setFieldEnabled
	        (authButton, z);
	        authTable.setBackground(color);
	        authTable
	        .getTableHeader()
	        .setBackground(color);
	        authScroll
	        .getViewport()
	        .setBackground(color);
	    }
	    catch (Throwable e) {
	        return;
	    }
	}

	/**
	 * The wait-time fields and their labels are enabled only when z is true and the wait checkbox
	 * is selected.
	 */
	public final void updateDependents
	(boolean z) {
	    boolean z1 = z &&
	                 enableCheck.isSelected();
	    setFieldEnabled
	    (minSizeField, z1);
	    setFieldEnabled
	    (maxSizeField, z1);
	    setFieldEnabled
	    (rangeLabel, z1);
	    setFieldEnabled
	    (sizeLabel, z1);
	}

	/**
	 * Moves focus onward before disabling a focused component, so focus never stays on a disabled
	 * widget. Text components keep an invalid mark in its enabled or disabled shade, and otherwise
	 * turn white or the panel colour.
	 */
	public static void setFieldEnabled
	(JComponent component, boolean z) {
	    if
	    (!z && component.hasFocus())
	        component.transferFocus();
	    component.setEnabled(z);
	    if
	    (component instanceof JTextComponent) {
	        Color background;
	        if (
	            ((background
	                              = component.getBackground())
	                             .equals(invalidColor) ||
	                             background.equals
	                             (invalidColorAlt)))
	            component.setBackground
	            (z ? invalidColor : invalidColorAlt);
	        else
	            component.setBackground
	            (z ? Color.WHITE
	                : OptionsDialog.PANEL_COLOR);
	    }
	}

	/**
	 * Shows a dialog with the message and a field preset to s. It returns the trimmed text when
	 * the first button is chosen, or null when the dialog is declined.
	 */
	static String promptText
	(AppController controller, String s, int titleKey,
	 int messageKey, int buttonKey) {
	    JTextComponent component
	                    = SwingFactory.newSelectableTextField
	                      (new AllowedCharsDocument(), s);
	    if (SwingFactory.confirmOption
	            (controller,
	             titleKey,
	             new Object[] {
	                 Messages.get(messageKey),
	                 component
	             },
	             new String[] {
	                 Messages.get(buttonKey),
	                 Messages.get(1005)
	             }))
	        return component
	               .getText().trim();
	    return null;
	}

}
