/*
 * Builds and drives the application's main Swing window: a control panel bound to the current
 * profile, three colour-coded text logs, a status line, and optional tray and browser-protocol
 * windows. getInstance creates the single instance, and its constructor loads the saved window
 * geometry. initComponents must then build the controls before layoutControls arranges them, and
 * saveState writes the geometry back before exit closes the proxy server sockets and ends the JVM.
 * refresh2 copies profile state into the controls and is rerun by setListener and process. The
 * frame itself listens for actions, mouse and focus on most controls, so clicks reach
 * actionPerformed and hovers or focus changes reach updateStatus; which controls appear and react
 * depends on the LicenseManager mode flags.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.ColumnSpec;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import de.mm3.galrovan.gui.TrayMenuMac;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Action;
import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTextArea;
import javax.swing.JToggleButton;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.ToolTipManager;

public final class MainFrame extends MessageSink
    implements ActionListener, FocusListener, MouseListener, SetWindowHost
{

    /**
     * Private, so getInstance is the only way to create the frame. The counters, preferred size
     * and status key start at fixed values before any control exists; the controls themselves are
     * built later by initComponents.
     */
    private MainFrame()
    {
        preferredWidth = 100;
        preferredHeight = 50;
        windowState = new WindowStateData();
        serverToolTip = null;
        requestLines = 0;
        responseLines = 0;
        sessionLines = 0;
        statusKey = "";
        serverFrame = null;
        // The longer title prefix needs both the native look and personal mode; in every case the
        // licensed display name is appended after the prefix.
        frame = new JFrame((new StringBuffer(29)).append(Platform2.nativeLook && LicenseManager.personalMode ? "MM3-GalroVan " : "GalroVan ").append(LicenseManager.displayName).toString());
        // profile starts as the settings' current root; setListener later keeps the two pointing
        // at the same entry.
        profile = settings.currentRoot;
        GuiConfig guiconfig;
        (guiconfig = new GuiConfig()).loadGui(windowState);
        frame.addWindowListener(new MainWindowListener(this));
        try
        {
            // Both keystrokes go into the input map used while the window has focus (condition 2,
            // WHEN_IN_FOCUSED_WINDOW), so they fire from any child control, and both share the
            // single "help" action registered below.
            JComponent panel;
            (panel = (JComponent)frame.getContentPane()).getInputMap(2).put(KeyStroke.getKeyStroke(112, 0), "help");
            panel.getInputMap(2).put(KeyStroke.getKeyStroke(45, 5), "help");
            panel.getActionMap().put("help", new ApplyAction(this));
        }
        catch (Throwable throwable)
        {
            // If binding fails the constructor simply ends; the frame is still built, only without
            // the help keys.
            return;
        }
    }

    /**
     * Copies the bounds of the preferences dialog and the surf-set window, if they are open, plus
     * the frame location into windowState and writes it out. It then calls exit, so nothing after
     * this call runs. The frame's own size is not stored here.
     */
    public final void saveState()
    {
        if (selectorDialog != null)
            windowState.preferencesBounds.setBounds(selectorDialog.getBounds());
        if (logWindow != null)
            windowState.surfSetBounds.setBounds(logWindow.getBounds());
        Point point;
        if ((point = frame.getLocation()) != null)
        {
            windowState.x = point.x;
            windowState.y = point.y;
        }
        (new GuiConfig()).saveGui(windowState);
        exit();
    }

    /**
     * Shutdown order: both listening server sockets close first, then the frame is disposed and
     * the current profile's name is saved through SurfSetName. The tray controller, if one was
     * started, is stopped, and System.exit finally ends the JVM with status 130.
     */
    public final void exit()
    {
        ProxyServer.closeServerSocket();
        SslProxyServer.closeServerSocket();
        frame.dispose();
        (new SurfSetName()).saveMeta(settings.currentRoot.name);
        if (trayController != null)
            trayController.stop();
        System.exit(130);
    }

    /**
     * Handles clicks from the buttons that have this frame as action listener, and does nothing
     * unless personal mode is on. The three log toggles copy their state into settings, rebuild
     * the log area and resize the window. The prefetch and filter buttons are honoured only in
     * business mode.
     */
    public final void actionPerformed(ActionEvent actionevent)
    {
        Object obj = actionevent.getSource();
        if (LicenseManager.personalMode)
            if (requestButton == obj)
            {
                settings.isLogBrowser = requestButton.isSelected();
                // updateLogLayout adds logPanel to contentPane, which is set only by
                // layoutControls, so these toggles rely on layoutControls having run first.
                updateLogLayout();
                resizeWindow();
            } else
            if (responseButton == obj)
            {
                settings.isLogPrefetch = responseButton.isSelected();
                updateLogLayout();
                resizeWindow();
            } else
            if (sessionButton == obj)
            {
                settings.isLogError = sessionButton.isSelected();
                updateLogLayout();
                resizeWindow();
            } else
            if (clearLogButton == obj)
            {
                // Clearing also resets every line counter and the shared request count, so the
                // 1000-entry trimming in the log methods starts again from zero.
                requestArea.setText("");
                responseArea.setText("");
                sessionArea.setText("");
                // browserArea is assigned only when updateBrowserWindow opens the protocol window,
                // hence the null check.
                if (browserArea != null)
                    browserArea.setText("");
                requestLines = 0;
                responseLines = 0;
                sessionLines = 0;
                ExtendedRequest.requestCount = 0;
            } else
            if (LicenseManager.businessMode)
                if (prefetchButton == obj)
                {
                    // Only personal mode creates a SpeedMeterPanel; otherwise extraPanel is a
                    // plain JPanel and the tick reset is skipped.
                    if (extraPanel instanceof SpeedMeterPanel)
                        ((SpeedMeterPanel)extraPanel).resetTicks();
                    // Resets the prefetch bookkeeping: the download queue, the transferred byte
                    // total and the set of active hosts all start empty again.
                    DownloadQueue.INSTANCE.clear();
                    CachePolicy cachepolicy;
                    (cachepolicy = settings.options).transferredBytes = 0;
                    cachepolicy.activeHosts.clear();
                } else
                if (advertisingFilterButton == obj)
                    profile.setUseDnsScript(advertisingFilterButton.isSelected());
                else
                if (sessionFilterButton == obj)
                    profile.setUseIpScript(sessionFilterButton.isSelected());
    }

    /**
     * Appends to the request area. The count is checked before the append, so the area is wiped on
     * the call that follows 1001 entries: at requestLines 1001 the text is cleared, the new string
     * is appended and the count becomes 1. The follow-up task is posted with invokeLater, so it
     * runs on the event thread after the append.
     */
    public final void logInfo(String s)
    {
        if (requestLines > 1000)
        {
            requestArea.setText("");
            requestLines = 0;
        }
        requestArea.append(s);
        requestLines++;
        SwingUtilities.invokeLater(new CaretToEndTask(this));
    }

    /**
     * Same trimming rule as logInfo, but for the session area, with its own counter and its own
     * follow-up task, so each area is cleared independently of the others.
     */
    public final void logWarning(String s)
    {
        if (sessionLines > 1000)
        {
            sessionArea.setText("");
            sessionLines = 0;
        }
        sessionArea.append(s);
        sessionLines++;
        SwingUtilities.invokeLater(new SecondCaretToEndTask(this));
    }

    /**
     * Writes to the response area with the same 1000-entry trimming. This method is synchronized
     * on the frame, so concurrent callers of logError run one at a time.
     */
    public final synchronized void logError(String s)
    {
        if (responseLines > 1000)
        {
            responseArea.setText("");
            responseLines = 0;
        }
        responseArea.append(s);
        responseLines++;
        SwingUtilities.invokeLater(new ThirdCaretToEndTask(this));
    }

    /**
     * Builds a toggle whose icon comes from index i and message key j; j also supplies the
     * accessible name. The native look gets a plain JToggleButton, any other look the
     * IconToggleButton subclass. Registering this frame for action, mouse and focus events is what
     * lets actionPerformed react to clicks and updateStatus describe the button on hover or focus.
     */
    private JToggleButton createToggle(int i, boolean flag, int j)
    {
        ImageIcon imageicon = IconResources.iconAtWithDescription(i, j);
        JToggleButton togglebutton = Platform2.nativeLook ? new JToggleButton(imageicon, flag) : new IconToggleButton(imageicon, flag);
        SwingFactory.INSTANCE.setAccessibleNames((Component)togglebutton, Messages.get(j), (String)null);
        togglebutton.addActionListener(this);
        togglebutton.addMouseListener(this);
        togglebutton.addFocusListener(this);
        togglebutton.setOpaque(false);
        togglebutton.setBorderPainted(true);
        return togglebutton;
    }

    /**
     * Plain variant: the icon is used as given and no accessible name is set, so any caller that
     * needs one must set it itself.
     */
    private JButton createButton(Icon icon)
    {
        JButton button = Platform2.nativeLook ? new JButton(icon) : new IconButton(icon);
        button.addActionListener(this);
        button.addMouseListener(this);
        button.addFocusListener(this);
        button.setRolloverEnabled(true);
        return button;
    }

    /**
     * The button's behaviour comes from the Action, so no action listener is added and this frame
     * only hears mouse and focus events. Because setIcon runs after construction, the indexed icon
     * replaces any icon the action may carry.
     */
    private JButton createActionButton(Action action, int i, int j)
    {
        JButton button = Platform2.nativeLook ? new JButton(action) : new IconButton(action);
        button.setIcon(IconResources.iconAtWithDescription(i, j));
        SwingFactory.INSTANCE.setAccessibleNames((Component)button, Messages.get(j), (String)null);
        button.addMouseListener(this);
        button.addFocusListener(this);
        button.setRolloverEnabled(true);
        return button;
    }

    /**
     * Creates every control once. It must run before layoutControls, which only arranges the
     * components made here. refresh2 is called only after statusLabel exists, because it writes
     * the status line and syncs the toggles and combos built above.
     */
    public final void initComponents()
    {
        frame.setLocation(windowState.x, windowState.y);
        IconResources.applyWindowIcons(frame);
        toggleAction = new ToggleAction(this);
        surfToggle = Platform2.nativeLook ? new JCheckBox(toggleAction) : new IconCheckBox(toggleAction);
        int i;
        // i picks the description key from the profile's online flag and is reused for the
        // accessible description below, so both match the starting state.
        surfToggle.setIcon(IconResources.iconAtWithDescription(33, i = profile.isOnline ? 1074 : 1073));
        surfToggle.setSelectedIcon(IconResources.iconAtWithDescription(34, 1074));
        surfToggle.getAccessibleContext().setAccessibleDescription(Messages.get(i));
        surfToggle.setOpaque(false);
        surfToggle.addMouseListener(this);
        surfToggle.addFocusListener(this);
        surfLabel = new JLabel(IconResources.iconAt(16));
        surfLabel.addMouseListener(this);
        modeLabel = new JLabel(IconResources.iconAt(35));
        modeLabel.addMouseListener(this);
        surfModeAction = new SourceSelectAction(this);
        modeAction = new DestSelectAction(this);
        // Both delay combos share the DELAY_OPTIONS table. The renderer wraps the combo's default
        // renderer, and the row count equals the table length, so every entry, separators
        // included, shows without scrolling.
        surfModeCombo = new JComboBox(new MatchableComboModel(0, DELAY_OPTIONS));
        surfModeCombo.setRenderer(new SeparatorAwareRenderer(surfModeCombo.getRenderer()));
        surfModeCombo.setMaximumRowCount(DELAY_OPTIONS.length);
        surfModeCombo.addActionListener(surfModeAction);
        // The hover listener goes on the combo's first child component, because mouse events over
        // a child are delivered to that child, not to the combo.
        surfModeCombo.getComponent(0).addMouseListener(new ComboHoverListener(this, surfModeCombo));
        surfModeCombo.addFocusListener(this);
        modeCombo = new JComboBox(new MatchableComboModel(0, DELAY_OPTIONS));
        modeCombo.setRenderer(new SeparatorAwareRenderer(modeCombo.getRenderer()));
        modeCombo.setMaximumRowCount(DELAY_OPTIONS.length);
        modeCombo.addActionListener(modeAction);
        modeCombo.getComponent(0).addMouseListener(new ComboHoverListener(this, modeCombo));
        modeCombo.addFocusListener(this);
        optionAction = new ReloadAction(this);
        optionButton = createActionButton(optionAction, 50, 1040);
        prefetchAction = new RefreshAction(this);
        surfSetButton = createActionButton(prefetchAction, 36, 1002);
        surfSetCombo = new JComboBox(settings.rootList);
        surfSetCombo.addActionListener(new ComboSelectionListener(this));
        surfSetCombo.setMaximumRowCount(20);
        surfSetCombo.getComponent(0).addMouseListener(new ComboHoverListener(this, surfSetCombo));
        surfSetCombo.addFocusListener(this);
        prefetchButton = createButton(new CounterIcon());
        mirrorAction = new DeferredUpdateAction(this);
        mirrorButton = createActionButton(mirrorAction, 38, 291);
        // The two filter toggles start from the profile's script flags; refresh2 later disables
        // each one while its compiled script is null.
        advertisingFilterButton = createToggle(48, profile.useDnsScript, 881);
        sessionFilterButton = createToggle(49, profile.useIpScript, 872);
        serverToggleAction = new ResetAction(this);
        // Built by hand rather than through createToggle because it runs an Action. It is not
        // placed in the panel here; updateServerButton swaps it in for surfSetButton when the
        // profile has saved directories.
        serverToggleButton = Platform2.nativeLook ? new JToggleButton(serverToggleAction) : new IconToggleButton(serverToggleAction);
        serverToggleButton.setIcon(IconResources.iconAt(56));
        serverToggleButton.addMouseListener(this);
        serverToggleButton.addFocusListener(this);
        serverToggleButton.setBorderPainted(true);
        clearLogButton = createButton(IconResources.iconAtWithDescription(42, 1039));
        requestButton = createToggle(39, settings.isLogBrowser, 1038);
        // Each log area pairs with a toggle and a scroll pane; updateLogLayout places the scroll
        // panes, not the areas, into logPanel. Removing the borders on both leaves no frame
        // between stacked panes in a split.
        requestArea = new JTextArea(5, 2);
        requestArea.setForeground(REQUEST_COLOR);
        requestArea.setAutoscrolls(true);
        requestArea.setBorder(BorderFactory.createEmptyBorder());
        requestArea.addMouseListener(this);
        requestScroll = new JScrollPane(requestArea);
        requestScroll.setBorder(BorderFactory.createEmptyBorder());
        responseButton = createToggle(40, settings.isLogPrefetch, 1037);
        responseArea = new JTextArea(5, 2);
        responseArea.setForeground(RESPONSE_COLOR);
        responseArea.setAutoscrolls(true);
        responseArea.setBorder(BorderFactory.createEmptyBorder());
        responseArea.addMouseListener(this);
        responseScroll = new JScrollPane(responseArea);
        responseScroll.setBorder(BorderFactory.createEmptyBorder());
        sessionButton = createToggle(41, settings.isLogError, 1036);
        sessionArea = new JTextArea(5, 1);
        sessionArea.setForeground(SESSION_COLOR);
        sessionArea.setAutoscrolls(true);
        sessionArea.setBorder(BorderFactory.createEmptyBorder());
        sessionArea.addMouseListener(this);
        sessionScroll = new JScrollPane(sessionArea);
        sessionScroll.setBorder(BorderFactory.createEmptyBorder());
        IconButton iconbutton;
        (iconbutton = new IconButton(IconResources.iconAt(60), 0)).setToolTipText(Messages.get(1015));
        iconbutton.setRolloverEnabled(true);
        iconbutton.addActionListener(new ApplyListener2(this));
        iconbutton.setNextFocusableComponent(surfToggle);
        statusLabel = new JLabel("MM3-GalroVan");
        statusLabel.setVerticalAlignment(3);
        // The bottom strip holds a separator above, the icon button on the left and statusLabel
        // filling the rest. It is built once and added again by each layoutControls call.
        bottomPanel = new GripPanel(new BorderLayout(5, 0));
        bottomPanel.add("North", new JSeparator());
        bottomPanel.add("West", iconbutton);
        bottomPanel.add("Center", statusLabel);
        // Personal mode gets a SpeedMeterPanel that reports hovers to this frame; other modes get
        // an empty JPanel, so extraPanel is never null for layout or updateStatus.
        if (LicenseManager.personalMode)
        {
            extraPanel = new SpeedMeterPanel();
            extraPanel.addMouseListener(this);
        } else
        {
            extraPanel = new JPanel();
        }
        logPanel = new JPanel();
        refresh2();
        MainFrame mainframe;
        // A tray is attempted only when enableAuth and isTrayIcon are both set. The native look
        // hands this frame to the TrayMenuMac singleton; otherwise a TrayMenuController is started
        // only when altTray is set. trayController can therefore stay null, and every use of it in
        // this class checks for that.
        if ((mainframe = this).settings.enableAuth && mainframe.settings.isTrayIcon)
            try
            {
                if (Platform2.nativeLook)
                {
                    TrayMenuMac.getInstance().setController(mainframe);
                } else
                if (Platform2.altTray)
                {
                    mainframe.trayController = new TrayMenuController();
                    mainframe.trayController.start();
                }
            }
            catch (Throwable throwable)
            {
                // Fall back to the plain tray menu; without it the tray is switched off
                boolean flag = true;
                try
                {
                    if (mainframe.settings.enableProxyAuth)
                    {
                        mainframe.trayController = new TrayMenuController();
                        mainframe.trayController.start();
                        flag = false;
                    }
                }
                catch (Throwable throwable1) { }
                if (flag)
                {
                    mainframe.settings.enableAuth = false;
                    mainframe.settings.isTrayIcon = false;
                    mainframe.settings.isIconified = false;
                    mainframe.trayController = null;
                }
            }
        // On the native look an application handler is installed and any failure is ignored. On
        // other looks one SelectColorToggleUI instance is shared by all seven toggle controls, so
        // they all get the same UI delegate.
        if (Platform2.nativeLook)
            try
            {
                MacAppHandler.getInstance().installHandler(this);
            }
            catch (Throwable throwable2) { }
        else
        {
            SelectColorToggleUI selectcolortoggleui = new SelectColorToggleUI();
            serverToggleButton.setUI(selectcolortoggleui);
            advertisingFilterButton.setUI(selectcolortoggleui);
            sessionFilterButton.setUI(selectcolortoggleui);
            requestButton.setUI(selectcolortoggleui);
            responseButton.setUI(selectcolortoggleui);
            sessionButton.setUI(selectcolortoggleui);
            surfToggle.setUI(selectcolortoggleui);
        }
        try
        {
            // Tooltip timing is global to the application: one second before a tooltip shows and
            // twenty seconds before it hides. Any failure here is ignored.
            ToolTipManager tooltipmanager;
            (tooltipmanager = ToolTipManager.sharedInstance()).setInitialDelay(1000);
            tooltipmanager.setDismissDelay(20000);
        }
        catch (Exception exception) { }
    }

    public final void mousePressed(MouseEvent mouseevent)
    {
    }

    /**
     * Each call runs refresh2 first, so the toggles and enabled states are current, then clears
     * the content pane and builds a fresh control panel. That lets the method be rerun after
     * display settings change without leftover components.
     */
    public final void layoutControls()
    {
        refresh2();
        CellConstraints cellconstraints = new CellConstraints();
        contentPane = frame.getContentPane();
        contentPane.removeAll();
        contentPane.setLayout(new BorderLayout());
        List list = new ArrayList(14);
        // Trial layout: three controls in one row between four gap columns. Grouping columns 1, 3,
        // 5 and 7 gives the gaps equal width, so the controls stay centred as the window widens.
        // The online toggle gets different icons in this layout.
        if (LicenseManager.trialMode)
        {
            surfToggle.setSelectedIcon(IconResources.iconAt(53));
            surfToggle.setIcon(IconResources.iconAt(54));
            FormLayout formlayout;
            (formlayout = new FormLayout("max(2dlu;p):g, p, max(2dlu;p):g, p, max(2dlu;p):g, p, max(2dlu;p):g", "p")).setColumnGroups(new int[][] {
                new int[] {
                    1, 3, 5, 7
                }
            });
            controlPanel = new JPanel(formlayout);
            controlPanel.add(surfToggle, cellconstraints.xy(2, 1));
            controlPanel.add(surfSetButton, cellconstraints.xy(4, 1));
            controlPanel.add(optionButton, cellconstraints.xy(6, 1));
            contentPane.add(controlPanel, "North");
            list.add(surfToggle);
            list.add(surfSetButton);
            list.add(optionButton);
        } else
        {
            // Full layout: two equal-height rows (grouped rows 1 and 2) plus a 1px row. Column 7
            // holds surfSetButton above optionButton, and from column 8 the profile combo spans
            // four columns above the prefetch, mirror and two filter buttons.
            FormLayout formlayout1;
            (formlayout1 = new FormLayout(LicenseManager.evaluationMode ? "p,4dlu, p,2px,p, 3dlu,p" : "p,4dlu, p,2px,p, 3dlu,p, p, p, p, p", "c:p, c:p, 1px")).setRowGroups(new int[][] {
                new int[] {
                    1, 2
                }
            });
            controlPanel = new JPanel(formlayout1);
            controlPanel.add(surfToggle, cellconstraints.xywh(1, 1, 1, 2));
            controlPanel.add(surfLabel, cellconstraints.xy(3, 1));
            controlPanel.add(modeLabel, cellconstraints.xy(3, 2));
            controlPanel.add(surfModeCombo, cellconstraints.xy(5, 1));
            controlPanel.add(modeCombo, cellconstraints.xy(5, 2));
            controlPanel.add(surfSetButton, cellconstraints.xy(7, 1));
            controlPanel.add(optionButton, cellconstraints.xy(7, 2));
            controlPanel.add(surfSetCombo, cellconstraints.xyw(8, 1, 4));
            controlPanel.add(prefetchButton, cellconstraints.xy(8, 2));
            controlPanel.add(mirrorButton, cellconstraints.xy(9, 2));
            controlPanel.add(advertisingFilterButton, cellconstraints.xy(10, 2));
            controlPanel.add(sessionFilterButton, cellconstraints.xy(11, 2));
            // i tracks the last column in use, starting from the 11 in the column spec. Each
            // appendColumn call adds a column spec, and the cell constraints place components by column
            // (13, 14, then i), so that counter has to stay in step with them.
            int i = 11;
            boolean flag = settings.isDisplayProtocol;
            list.add(surfToggle);
            list.add(surfModeCombo);
            list.add(modeCombo);
            list.add(surfSetButton);
            list.add(surfSetCombo);
            list.add(optionButton);
            list.add(prefetchButton);
            list.add(mirrorButton);
            list.add(advertisingFilterButton);
            list.add(sessionFilterButton);
            if (flag)
            {
                // The log toggles are set from settings before they are shown, so they match what
                // updateLogLayout will display.
                requestButton.setSelected(settings.isLogBrowser);
                responseButton.setSelected(settings.isLogPrefetch);
                sessionButton.setSelected(settings.isLogError);
                i++;
                formlayout1.appendColumn(ColumnSpec.decode("3dlu"));
                i++;
                formlayout1.appendColumn(ColumnSpec.decode("p"));
                controlPanel.add(requestButton, cellconstraints.xy(13, 1));
                controlPanel.add(responseButton, cellconstraints.xy(13, 2));
                i++;
                formlayout1.appendColumn(ColumnSpec.decode("p"));
                controlPanel.add(sessionButton, cellconstraints.xy(14, 1));
                controlPanel.add(clearLogButton, cellconstraints.xy(14, 2));
                // Focus order here is request, session, response, then clear, which is not the
                // grid order.
                list.add(requestButton);
                list.add(sessionButton);
                list.add(responseButton);
                list.add(clearLogButton);
            }
            // Worked case: with the protocol shown, i is 14 at this point and the statistics panel
            // lands in column 15. Without the protocol, i is still 11 and the panel lands in
            // column 12. Either way it spans both rows, centred.
            if (settings.isDisplayStatistic)
            {
                i++;
                formlayout1.appendColumn(ColumnSpec.decode("p"));
                controlPanel.add(extraPanel, cellconstraints.xywh(i, 1, 1, 2, "c, c"));
            }
            contentPane.add(controlPanel, "North");
            // The log area is built only when the protocol controls are shown and at least one log
            // is on; otherwise the Center stays empty.
            if (flag && (settings.isLogBrowser || settings.isLogPrefetch || settings.isLogError))
                updateLogLayout();
        }
        contentPane.add(bottomPanel, "South");
        resizeWindow();
        // The collected list becomes the traversal policy, and the panel is made a focus cycle
        // root, so Tab traversal cycles inside controlPanel using that list.
        controlPanel.setFocusTraversalPolicy(new ListFocusTraversalPolicy(list));
        controlPanel.setFocusCycleRoot(true);
    }

    /**
     * Does nothing while the frame is hidden. preferredWidth and preferredHeight only grow: they
     * take the current size if it is larger, the frame is packed, and then, if the protocol is
     * shown with any log on, the frame is set to the larger of the packed and remembered sizes.
     * Example: a 600x400 frame packs to 500x120; with logs on it returns to 600x400, and with logs
     * off it stays 500x120 while 600x400 is still remembered.
     */
    private void resizeWindow()
    {
        if (frame.isVisible())
        {
// The labelled block lets the no-log case skip setSize with a break.
label0:
            {
                int i = (int)frame.getSize().getWidth();
                int j = (int)frame.getSize().getHeight();
                if (preferredWidth < i)
                    preferredWidth = i;
                if (preferredHeight < j)
                    preferredHeight = j;
                frame.pack();
                i = (int)frame.getSize().getWidth();
                j = (int)frame.getSize().getHeight();
                if (preferredWidth > i)
                    i = preferredWidth;
                if (preferredHeight > j)
                    j = preferredHeight;
                if (!settings.isDisplayProtocol || !settings.isLogBrowser && !settings.isLogPrefetch && !settings.isLogError)
                    break label0;
                frame.setSize(i, j);
                preferredWidth = i;
                preferredHeight = j;
            }
        }
    }

    /**
     * Focus is passed on before a focused component is disabled, so it is not left on a control
     * that can no longer be used.
     */
    private static void setEnabledSafely(JComponent jcomponent, boolean flag)
    {
        if (!flag && jcomponent.isEnabled() && jcomponent.hasFocus())
            jcomponent.transferFocus();
        jcomponent.setEnabled(flag);
    }

    /**
     * Derives four display flags from the three log toggles and rebuilds logPanel. The result is
     * the union of each log's flags: request sets showSizes and verbose, response sets showSizes
     * and compressed, session sets followLinks. Example: request and session on gives showSizes,
     * verbose and followLinks, with request shown above session. Outside personal mode the flags
     * are only cleared.
     */
    private void updateLogLayout()
    {
        settings.showSizes = false;
        settings.verbose = false;
        settings.compressed = false;
        settings.followLinks = false;
        if (LicenseManager.personalMode)
        {
            JComponent jcomponent = null;
            // Each of the seven non-empty combinations has its own branch; when no log is on,
            // jcomponent stays null and logPanel ends up empty.
            if (settings.isLogBrowser || settings.isLogPrefetch || settings.isLogError)
                if (settings.isLogBrowser && !settings.isLogPrefetch && !settings.isLogError)
                {
                    settings.showSizes = true;
                    settings.verbose = true;
                    jcomponent = requestScroll;
                } else
                if (!settings.isLogBrowser && settings.isLogPrefetch && !settings.isLogError)
                {
                    settings.showSizes = true;
                    settings.compressed = true;
                    jcomponent = responseScroll;
                } else
                if (!settings.isLogBrowser && !settings.isLogPrefetch && settings.isLogError)
                {
                    settings.followLinks = true;
                    jcomponent = sessionScroll;
                } else
                if (settings.isLogBrowser && settings.isLogPrefetch && !settings.isLogError)
                {
                    settings.showSizes = true;
                    settings.verbose = true;
                    settings.compressed = true;
                    JSplitPane jsplitpane;
                    (jsplitpane = new JSplitPane(0, true, requestScroll, responseScroll)).setBorder(BorderFactory.createEmptyBorder());
                    jsplitpane.setDividerSize(7);
                    jsplitpane.setOneTouchExpandable(true);
                    jcomponent = jsplitpane;
                } else
                if (settings.isLogBrowser && !settings.isLogPrefetch && settings.isLogError)
                {
                    settings.showSizes = true;
                    settings.verbose = true;
                    settings.followLinks = true;
                    JSplitPane jsplitpane1;
                    (jsplitpane1 = new JSplitPane(0, true, requestScroll, sessionScroll)).setBorder(BorderFactory.createEmptyBorder());
                    jsplitpane1.setDividerSize(7);
                    jsplitpane1.setOneTouchExpandable(true);
                    jcomponent = jsplitpane1;
                } else
                if (!settings.isLogBrowser && settings.isLogPrefetch && settings.isLogError)
                {
                    settings.showSizes = true;
                    settings.compressed = true;
                    settings.followLinks = true;
                    JSplitPane jsplitpane2;
                    (jsplitpane2 = new JSplitPane(0, true, responseScroll, sessionScroll)).setBorder(BorderFactory.createEmptyBorder());
                    jsplitpane2.setDividerSize(7);
                    jsplitpane2.setOneTouchExpandable(true);
                    jcomponent = jsplitpane2;
                } else
                if (settings.isLogBrowser && settings.isLogPrefetch && settings.isLogError)
                {
                    settings.showSizes = true;
                    settings.verbose = true;
                    settings.compressed = true;
                    settings.followLinks = true;
                    JSplitPane jsplitpane3;
                    (jsplitpane3 = new JSplitPane(0, true, requestScroll, responseScroll)).setBorder(BorderFactory.createEmptyBorder());
                    jsplitpane3.setDividerSize(7);
                    jsplitpane3.setOneTouchExpandable(true);
                    JSplitPane jsplitpane4;
                    (jsplitpane4 = new JSplitPane(0, true, jsplitpane3, sessionScroll)).setBorder(BorderFactory.createEmptyBorder());
                    jsplitpane4.setDividerSize(7);
                    jsplitpane4.setOneTouchExpandable(true);
                    jcomponent = jsplitpane4;
                }
            // Adding the same logPanel again first removes it from contentPane, so it appears
            // there only once.
            logPanel.removeAll();
            logPanel.setLayout(new BorderLayout());
            if (jcomponent != null)
                logPanel.add(jcomponent);
            logPanel.invalidate();
            logPanel.validate();
            contentPane.add(logPanel, "Center");
        }
    }

    /**
     * Changes only the combo's selection and repaints it; any reaction to the new profile happens
     * through the combo's own listener.
     */
    public final void selectProfile(Settings2 cacheentry)
    {
        surfSetCombo.setSelectedItem(cacheentry);
        surfSetCombo.repaint();
    }

    /**
     * Null is ignored. Otherwise the entry becomes both settings.currentRoot and this frame's
     * profile, and refresh2 pushes its state into the controls.
     */
    public final void setListener(Settings2 cacheentry)
    {
        if (cacheentry == null)
        {
            return;
        } else
        {
            settings.currentRoot = cacheentry;
            profile = cacheentry;
            refresh2();
            return;
        }
    }

    /**
     * Copies the current profile into the controls. In personal mode the online flag decides
     * whether the two delay labels and combos are enabled, and if a combo holds focus while
     * offline, focus moves to the toggle first. Each combo's selection is found by wrapping the
     * profile's reload time in a LongKey and looking it up in the model. The tray refresh at the
     * end runs in every mode.
     */
    final void refresh2()
    {
        boolean flag = profile.isOnline;
        surfToggle.setSelected(flag);
        updateStatus(surfToggle);
        if (LicenseManager.personalMode)
        {
            if (!flag && (surfModeCombo.hasFocus() || modeCombo.hasFocus()))
                surfToggle.grabFocus();
            setEnabledSafely(surfLabel, flag);
            surfModeCombo.setSelectedIndex(((MatchableComboModel)surfModeCombo.getModel()).indexOf(new LongKey(profile.htmlReloadTime, 0)));
            setEnabledSafely(surfModeCombo, flag);
            setEnabledSafely(modeLabel, flag);
            modeCombo.setSelectedIndex(((MatchableComboModel)modeCombo.getModel()).indexOf(new LongKey(profile.gifReloadTime, 0)));
            setEnabledSafely(modeCombo, flag);
            if (LicenseManager.businessMode)
            {
                updateServerButton();
                sessionFilterButton.setSelected(profile.useIpScript);
                // Each filter toggle is enabled only while its compiled script exists, so a
                // profile without one shows the toggle greyed out, though still selected if its
                // flag is set.
                setEnabledSafely(sessionFilterButton, profile.compiledIp != null);
                advertisingFilterButton.setEnabled(true);
                advertisingFilterButton.setSelected(profile.useDnsScript);
                setEnabledSafely(advertisingFilterButton, profile.compiledDns != null);
                prefetchButton.repaint();
                surfSetCombo.repaint();
            }
        }
        refreshTray();
    }

    /**
     * Chooses what occupies cell (7,1): serverToggleButton when the profile has saved directories,
     * surfSetButton otherwise. Both are removed first, so the cell never holds both. While
     * directories are served, the profile combo is disabled and the tooltip names directories[0],
     * which requires that array to have an entry whenever savedDirectories is set.
     */
    final void updateServerButton()
    {
        boolean flag = profile.savedDirectories != null;
        if (controlPanel != null)
        {
            controlPanel.remove(surfSetButton);
            controlPanel.remove(serverToggleButton);
            CellConstraints cellconstraints = new CellConstraints();
            if (flag)
            {
                serverToggleButton.setSelected(true);
                serverToggleButton.setToolTipText(Messages.get(142));
                serverToolTip = (new StringBuffer()).append(Messages.get(260)).append(" ").append(profile.directories[0]).toString();
                setEnabledSafely(surfSetCombo, false);
                controlPanel.add(serverToggleButton, cellconstraints.xy(7, 1));
                serverToggleButton.repaint();
            } else
            {
                setEnabledSafely(surfSetCombo, true);
                controlPanel.add(surfSetButton, cellconstraints.xy(7, 1));
            }
            controlPanel.invalidate();
            controlPanel.validate();
            controlPanel.repaint();
        }
        // Mirroring stays available only with no progress dialog open and no saved directories.
        // This line also runs before the first layout, while controlPanel is still null.
        mirrorAction.setEnabled(progressDialog == null && !flag);
        if (trayController != null)
            trayController.rebuildMenu();
    }

    final void refreshLater()
    {
        // The SendTask runs on the event thread; invokeLater may be called from any thread.
        SwingUtilities.invokeLater(new SendTask(this));
    }

    public final void setWindowVisible(boolean flag)
    {
        if (flag)
        {
            // State 0 is Frame.NORMAL, which restores an iconified frame before it is shown and
            // brought to the front.
            frame.setState(0);
            frame.setVisible(true);
            frame.toFront();
        } else
        {
            frame.setVisible(false);
        }
        refreshTray();
    }

    /**
     * Opens or closes the browser protocol window to match settings.isClientServerFrame; nothing is done
     * when the two already agree.
     */
    public final void updateBrowserWindow()
    {
        if (LicenseManager.personalMode)
        {
            if (settings.isClientServerFrame && serverFrame == null)
            {
                serverFrame = new JFrame("Browser Server Protocol");
                serverFrame.setSize(400, 800);
                serverFrame.setLocation(0, 0);
                serverFrame.addWindowListener(new DialogCloseListener2(this));
                Container container;
                (container = serverFrame.getContentPane()).setLayout(new BorderLayout());
                // browserArea is assigned only here.
                browserArea = new JTextArea(1, 1);
                container.add("Center", new JScrollPane(browserArea));
                serverFrame.setVisible(true);
                IconResources.applyWindowIcons(serverFrame);
                return;
            }
            if (!settings.isClientServerFrame && serverFrame != null)
            {
                serverFrame.dispose();
                serverFrame = null;
                return;
            }
        }
    }

    /**
     * A disabled mirrorAction serves as the guard against a second dialog. If it is off the call
     * returns at once; otherwise the action is disabled and the new MirrorConfigPanel is kept in
     * progressDialog until open() clears it.
     */
    public final void showProgress()
    {
        if (!mirrorAction.isEnabled())
        {
            return;
        } else
        {
            mirrorAction.setEnabled(false);
            refreshTray();
            progressDialog = new MirrorConfigPanel(this, new RequestParams(0));
            progressDialog.toFront();
            return;
        }
    }

    /**
     * Undoes showProgress: mirroring is re-enabled and the dialog reference dropped.
     * updateServerButton reads progressDialog too when it decides whether mirrorAction is enabled.
     */
    public final void open()
    {
        mirrorAction.setEnabled(true);
        refreshTray();
        progressDialog = null;
    }

    /**
     * Disables the options action while preferences are in use, builds the dialog on first use
     * from the saved bounds, brings it forward and returns whatever its select yields for i.
     */
    public final Object awaitSelection(int i)
    {
        optionAction.setEnabled(false);
        refreshTray();
        if (selectorDialog == null)
            selectorDialog = new PreferencesDialog(frame, windowState.preferencesBounds);
        selectorDialog.toFront();
        return selectorDialog.select(i);
    }

    /**
     * Counterpart of awaitSelection: it re-enables options, stores the dialog's bounds in
     * windowState and forgets the dialog, so the next call builds a fresh one at the saved
     * position.
     */
    public final void hideSelector()
    {
        optionAction.setEnabled(true);
        if (selectorDialog != null)
        {
            windowState.preferencesBounds.setBounds(selectorDialog.getBounds());
            selectorDialog = null;
        }
        refreshTray();
    }

    /**
     * Reacts only when obj is the very profile being shown (reference comparison); changes to
     * other profiles are ignored.
     */
    public final void process(Object obj)
    {
        if (profile == obj)
            refresh2();
    }

    /**
     * Does nothing when no tray controller was started.
     */
    final void refreshTray()
    {
        if (trayController != null)
            trayController.refreshMenuState();
    }

    public final void stop()
    {
        SwingUtilities.invokeLater(new ConnectTask(this));
    }

    /**
     * Re-enables prefetching, rebuilds the tray menu, refreshes any open progress dialog and, if
     * the surf-set window is known, saves its bounds into windowState and drops the reference.
     */
    public final void refresh()
    {
        prefetchAction.setEnabled(true);
        if (trayController != null)
            trayController.rebuildMenu();
        if (progressDialog != null)
            progressDialog.refresh();
        if (logWindow != null)
        {
            windowState.surfSetBounds.setBounds(logWindow.getBounds());
            logWindow = null;
        }
    }

    /**
     * Focus changes update the status line the same way a mouse hover does, so keyboard users see
     * the same descriptions.
     */
    public final void focusGained(FocusEvent focusevent)
    {
        updateStatus(focusevent.getComponent());
    }

    public final void focusLost(FocusEvent focusevent)
    {
    }

    public final void mouseClicked(MouseEvent mouseevent)
    {
    }

    public final void mouseReleased(MouseEvent mouseevent)
    {
    }

    public final void mouseEntered(MouseEvent mouseevent)
    {
        updateStatus(mouseevent.getComponent());
    }

    /**
     * Maps a component to status text. i holds a message key resolved at the end, while s holds
     * text built directly; statusKey records a category for the described control. Prefetch text
     * depends on depth: 0 and 1 have their own messages, and any other depth, such as 3, is
     * formatted into message 1043. An unknown component sets statusKey to null and returns,
     * leaving the label's text as it was.
     */
    final void updateStatus(Component component)
    {
        String s = null;
        int i = -1;
        if (surfToggle == component)
        {
            i = profile.isOnline ? 1074 : 1073;
            statusKey = "surfMode";
        } else
        if (surfLabel == component || surfModeCombo == component)
        {
            s = (new StringBuffer(30)).append(Messages.get(1072)).append(surfModeCombo.getSelectedItem()).toString();
            statusKey = "surfMode";
        } else
        if (modeLabel == component || modeCombo == component)
        {
            s = (new StringBuffer(30)).append(Messages.get(1070)).append(modeCombo.getSelectedItem()).toString();
            statusKey = "surfMode";
        } else
        if (surfSetButton == component)
        {
            i = 1002;
            statusKey = "surfSet";
        } else
        if (surfSetCombo == component)
        {
            s = Messages.get(1001);
            if (LicenseManager.businessMode)
                s = (new StringBuffer(30)).append(s).append(": ").append(surfSetCombo.getSelectedItem()).toString();
            statusKey = "surfSet";
        } else
        if (optionButton == component)
        {
            i = 1040;
            statusKey = "option";
        } else
        if (prefetchButton == component)
        {
            StringBuffer stringbuffer;
            (stringbuffer = new StringBuffer(100)).append(Messages.get(1051));
            int j;
            if ((j = profile.prefetchDepth) == 0)
                stringbuffer.append(Messages.get(1047));
            else
            if (j == 1)
                stringbuffer.append(Messages.get(1045));
            else
                Messages.append(stringbuffer, 1043, Integer.toString(j));
            s = stringbuffer.toString();
            statusKey = "prefetch";
        } else
        if (mirrorButton == component)
        {
            i = 291;
            statusKey = "mirror";
        } else
        if (serverToggleButton == component)
        {
            // This branch leaves statusKey unchanged and shows serverToolTip, which stays null
            // until updateServerButton has run with saved directories.
            s = serverToolTip;
        } else
        if (advertisingFilterButton == component)
        {
            i = 881;
            statusKey = "advertisingFilter";
        } else
        if (sessionFilterButton == component)
        {
            i = 872;
            statusKey = "sessionFilter";
        } else
        if (requestButton == component || requestArea == component)
        {
            i = 1038;
            statusKey = "log";
        } else
        if (responseButton == component || responseArea == component)
        {
            i = 1037;
            statusKey = "log";
        } else
        if (sessionButton == component || sessionArea == component)
        {
            i = 1036;
            statusKey = "log";
        } else
        if (clearLogButton == component)
        {
            i = 1039;
            statusKey = "log";
        } else
        if (extraPanel == component)
        {
            i = 1035;
            statusKey = "log";
        } else
        {
            statusKey = null;
            return;
        }
        if (i != -1)
            s = Messages.get(i);
        statusLabel.setText(s);
    }

    /**
     * When the mouse leaves, the line reverts to the focused control. With no focus owner the
     * argument is null, which after initComponents matches no control, so the label keeps its last
     * text.
     */
    public final void mouseExited(MouseEvent mouseevent)
    {
        updateStatus(frame.getFocusOwner());
    }

    public final WindowBounds getWindowBounds()
    {
        return windowState.surfSetBounds;
    }

    /**
     * Creates the frame on the first call and stores it in MessageSink.instance; later calls
     * return that same object cast back to MainFrame.
     */
    public static MainFrame getInstance()
    {
        if (MessageSink.instance == null)
            MessageSink.instance = new MainFrame();
        return (MainFrame)MessageSink.instance;
    }

    public JFrame frame;
    /**
     * Largest frame size seen while visible, starting at 100 by 50; resizeWindow grows these
     * values and never shrinks them.
     */
    private int preferredWidth;
    private int preferredHeight;
    public Settings2 profile;
    /**
     * Persisted geometry: loaded in the constructor, updated as dialogs close or the app saves,
     * and written by saveState.
     */
    private WindowStateData windowState;
    public Action toggleAction;
    public JToggleButton surfToggle;
    private JLabel surfLabel;
    private JLabel modeLabel;
    private Action surfModeAction;
    private Action modeAction;
    public JComboBox surfModeCombo;
    public JComboBox modeCombo;
    public static final ActionEvent NO_EVENT = new ActionEvent(new Object(), -1, null);
    public Action optionAction;
    private JButton optionButton;
    /**
     * Created on first use by awaitSelection and dropped by hideSelector.
     */
    private PreferencesDialog selectorDialog;
    public Action prefetchAction;
    private JButton surfSetButton;
    JComboBox surfSetCombo;
    /**
     * The surf-set window when known; saveState records its bounds, and refresh saves them and
     * clears this field.
     */
    SurfSetPanel logWindow;
    private JButton prefetchButton;
    public Action mirrorAction;
    private JButton mirrorButton;
    private MirrorConfigPanel progressDialog;
    private JToggleButton advertisingFilterButton;
    private JToggleButton sessionFilterButton;
    public Action serverToggleAction;
    public JToggleButton serverToggleButton;
    /**
     * Status text for the server toggle, built in updateServerButton from a message and the first
     * served directory.
     */
    private String serverToolTip;
    private JButton clearLogButton;
    private JToggleButton requestButton;
    private JToggleButton responseButton;
    private JToggleButton sessionButton;
    JTextArea requestArea;
    JTextArea responseArea;
    JTextArea sessionArea;
    private JScrollPane requestScroll;
    private JScrollPane responseScroll;
    private JScrollPane sessionScroll;
    /**
     * Entries appended to each log area since it was last cleared; each log method clears its area
     * once the count passes 1000.
     */
    private int requestLines;
    private int responseLines;
    private int sessionLines;
    private JPanel logPanel;
    private JLabel statusLabel;
    /**
     * Category of the control last described by updateStatus, or null after an unknown component.
     */
    String statusKey;
    private JPanel bottomPanel;
    private JPanel controlPanel;
    /**
     * Set when updateBrowserWindow opens the protocol window and cleared when it disposes it.
     */
    JFrame serverFrame;
    public JTextArea browserArea;
    /**
     * Set by layoutControls; updateLogLayout adds logPanel to it, so it is null until the first
     * layout.
     */
    private Container contentPane;
    /**
     * Null unless a TrayMenuController was started; every use in this class checks for null.
     */
    TrayController trayController;
    /**
     * A SpeedMeterPanel in personal mode and a plain JPanel otherwise; never null after
     * initComponents.
     */
    private JComponent extraPanel;
    // null entries are shown as separators in the delay combo boxes
    public static final LongKey DELAY_OPTIONS[] = {
        new LongKey(1L, 1068), new LongKey(0L, 1066), null, new LongKey(60000L, 1064), new LongKey(300000L, 1063), new LongKey(600000L, 1062), new LongKey(1800000L, 1061), new LongKey(3600000L, 1060), new LongKey(21600000L, 1059), new LongKey(43500000L, 1058), 
        new LongKey(86400000L, 1057), new LongKey(604800000L, 1056), new LongKey(2419200000L, 1055), null, new LongKey(290304000000L, 1053)
    };
    /**
     * Text colours of the response, request and session areas, set in initComponents.
     */
    public static final Color RESPONSE_COLOR = new Color(90, 115, 148);
    public static final Color REQUEST_COLOR = new Color(31, 181, 59);
    public static final Color SESSION_COLOR = new Color(203, 3, 86);
}
