/*
 * Abstract main window with two styled log panes stacked in a vertical split, a control panel on
 * top and a progress bar that also shows an elapsed-time clock. prepare must run before
 * addListeners and layoutWindow, since both use the components it creates; layoutWindow then
 * sizes, places and shows the frame. runJob puts the run parameters into the shared CacheSettings
 * as its panel, whose entries log, start and exit steer begin and start2. Closing the window saves
 * frame bounds and divider position and exits the process.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileWriter;
import java.text.NumberFormat;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTextPane;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public abstract class AppFrame extends JFrame implements SetWindowHost
{
	/**
	 * Bounds of the last SurfSetPanel, recorded by refresh when that panel is done and returned by
	 * getWindowBounds.
	 */
	private WindowBounds taskBounds;
	/**
	 * Characters this frame has inserted into each document, used as the append offset and as the
	 * length clearLog removes, so text should enter the panes only through logInfo and logWarning.
	 */
	private int detailLength;
	private int mainLength;
	protected JTextPane mainPane;
	protected JTextPane detailPane;
	private Document mainDocument;
	private Document detailDocument;
	private SimpleAttributeSet mainStyle;
	private SimpleAttributeSet detailStyle;
	/**
	 * Last style level applied to each pane; starting at -1 makes the first message set its style.
	 */
	private int mainLevel;
	private int detailLevel;
	private JSplitPane splitPane;
	JButton startButton;
	JComboBox profileBox;
	/**
	 * Open task panel, set by StartButtonListener and cleared by refresh.
	 */
	SurfSetPanel currentTask;
	JButton runButton;
	JButton helpButton;
	private JProgressBar progressBar;
	private ElapsedTimer elapsedTimer;
	protected static final SwingFactory factory;
	/**
	 * When non-null, every message for either pane is also written here as plain text.
	 */
	private BufferedWriter logWriter;
	protected CacheSettings options;
	/**
	 * Run state; isRunning reports the value 2.
	 */
	int state;
	
	static {
		factory = SwingFactory.INSTANCE;
		NumberFormat.getInstance();
	}
	
	public AppFrame(String s) {
		super(s);
		taskBounds = new WindowBounds();
		detailLength = 0;
		mainLength = 0;
		mainPane = null;
		detailPane = null;
		mainLevel = -1;
		detailLevel = -1;
		new TextContextMenu();
		currentTask = null;
		logWriter = null;
		options = new CacheSettings();
		state = 0;
		IconResources.applyWindowIcons(this);
	}
	
	/**
	 * Uses the buttons and profile box created by prepare, so calling it earlier throws
	 * NullPointerException.
	 */
	public void addListeners() {
		addWindowListener(new WindowCloseListener(this));
		startButton.addActionListener(new StartButtonListener(this));
		profileBox.addActionListener(new ProfileSelectListener2(this));
		helpButton.addActionListener(new HelpButtonListener(this));
	}
	
	/**
	 * Builds the layout around the given top panel, sizes the frame to at most 85% of the screen,
	 * places it and shows it; saved bounds in options replace any computed coordinate.
	 */
	final void layoutWindow(JPanel panel) {
		final JScrollPane mainScroll;
		(mainScroll = new JScrollPane(mainPane)).setBorder(BorderFactory.createEmptyBorder());
		final JScrollPane detailScroll;
		(detailScroll = new JScrollPane(detailPane)).setBorder(BorderFactory.createEmptyBorder());
		detailScroll.getViewport().setBackground(Color.WHITE);
		splitPane = new JSplitPane(0, true, mainScroll, detailScroll);
		final Container contentPane;
		(contentPane = getContentPane()).setLayout(new BorderLayout());
		contentPane.add(panel, "North");
		contentPane.add(splitPane, "Center");
		contentPane.add(progressBar, "South");
		pack();
		final WindowBounds bounds = options.frameBounds;
		pack();
		int screenWidth;
		int screenHeight;
		// Screen size falls back from the display mode to the toolkit and finally to 800x600.
		try {
			final DisplayMode displayMode;
			screenWidth = (displayMode = (getGraphicsConfiguration().getDevice().getDisplayMode())).getWidth();
			screenHeight = displayMode.getHeight();
		}
		catch (Throwable t) {
			try {
				final Dimension screenSize;
				screenWidth = (screenSize = getToolkit().getScreenSize()).width;
				screenHeight = screenSize.height;
			}
			catch (Throwable t2) {
				screenWidth = 800;
				screenHeight = 600;
			}
		}
		final int maxWidth = (int)(screenWidth * 0.85);
		final int maxHeight = (int)(screenHeight * 0.85);
		getWidth();
		int height;
		if ((height = getHeight()) > maxHeight) {
			height = maxHeight;
		}
		// the width follows the screen's aspect ratio; saved bounds take precedence
		final double ratio = screenWidth / (double)screenHeight;
		int width;
		// On a 1920x1080 screen with a packed height of 700, the ratio 1.78 gives width 700/0.56 =
		// 1250, below the cap of 1632; a 1080x1920 portrait screen would give 700/1.4 = 500.
		if (ratio < 0.75) {
			width = (int)(height / 1.4);
		}
		else if (ratio < 0.9) {
			width = (int)(height / 1.25);
		}
		else if (ratio < 1.2) {
			width = height;
		}
		else {
			width = (int)(height / 0.56);
		}
		if (width > maxWidth) {
			width = maxWidth;
		}
		// Integer.MIN_VALUE marks an unsaved field; a saved width or height replaces the computed
		// one even past the 85% cap.
		if (bounds.width != Integer.MIN_VALUE) {
			width = bounds.width;
		}
		if (bounds.height != Integer.MIN_VALUE) {
			height = bounds.height;
		}
		setSize(width, height);
		try {
			int y;
			// Centers vertically, so 1080 screen height and 700 frame height give y = 190.
			if ((y = screenHeight / 2 - height / 2) < 0) {
				y = 0;
			}
			int x = 30;
			// The frame sits 30 pixels from the left when it fits; otherwise its right edge meets
			// the screen edge, clamped at 0, so width 790 on an 800 screen gives x = 10.
			if (width + 30 > screenWidth && (x = screenWidth - width) < 0) {
				x = 0;
			}
			if (bounds.x != Integer.MIN_VALUE) {
				x = bounds.x;
			}
			if (bounds.y != Integer.MIN_VALUE) {
				y = bounds.y;
			}
			setLocation(x, y);
		}
		catch (Throwable t3) {}
		// Restores the divider position that shutdown saved.
		splitPane.setDividerLocation(options.split);
		setVisible(true);
	}
	
	/**
	 * Shows a single-selection directory chooser opened in the parent of the given file and titled
	 * by message id; returns the chosen directory, or null on cancel. file must not be null.
	 */
	protected final File chooseFile(final File file, final int titleId) {
		try {
			file.getCanonicalFile();
		}
		catch (Exception ex) {}
		final JFileChooser fileChooser;
		(fileChooser = new JFileChooser(file.getParentFile())).setDialogTitle(Messages.get(titleId));
		fileChooser.setDialogType(0);
		fileChooser.setMultiSelectionEnabled(false);
		fileChooser.setFileSelectionMode(1);
		if (fileChooser.showOpenDialog(this) == 0) {
			return fileChooser.getSelectedFile();
		}
		return null;
	}
	
	/**
	 * Focus moves on before disabling so it does not stay on a disabled component; text components
	 * also switch between white and the dialog panel background.
	 */
	protected static void setComponentEnabled(final JComponent component, final boolean enabled) {
		if (!enabled && component.hasFocus()) {
			component.transferFocus();
		}
		component.setEnabled(enabled);
		if (component instanceof JTextComponent) {
			component.setBackground(enabled ? Color.WHITE : OptionsDialog.PANEL_COLOR);
		}
	}
	
	/**
	 * Builds conversion settings from the stored options plus these parameters, then makes the
	 * parameters the options panel that begin and start2 read. A request with start and
	 * targetCacheArchive but no isTest gets isTest set to false first.
	 */
	public final void runJob(final RequestParams requestParams) {
		final ConvertSettings convertSettings;
		(convertSettings = new ConvertSettings()).loadConvertSettings(options);
		if (requestParams.has("start") && !requestParams.has("isTest") && requestParams.has("targetCacheArchive")) {
			requestParams.put("isTest", Boolean.FALSE);
		}
		convertSettings.load(requestParams, options);
		options.panel = requestParams;
		options.syncSelection();
	}
	
	/**
	 * The detail pane is a NoWrapTextPane2, so long lines scroll sideways instead of wrapping.
	 */
	public void prepare() {
		this.mainPane = new JTextPane();
		this.mainPane.setBorder(BorderFactory.createEmptyBorder());
		this.mainPane.setText("");
		this.mainDocument = this.mainPane.getDocument();
		this.mainStyle = new SimpleAttributeSet();
		this.detailPane = new NoWrapTextPane2();
		this.detailPane.setBorder(BorderFactory.createEmptyBorder());
		this.detailPane.setText("");
		this.detailDocument = this.detailPane.getDocument();
		this.detailStyle = new SimpleAttributeSet();
		startButton = ((Platform2.nativeButtons ? new JButton() : new IconButton()));
		startButton.setRolloverEnabled(true);
		startButton.setIcon(IconResources.iconAt(36));
		profileBox = new JComboBox(CacheSettings.ui.rootList);
		helpButton = new IconButton(IconResources.iconAt(60));
		helpButton.setOpaque(false);
		helpButton.setToolTipText(Messages.get(1015));
		helpButton.setRolloverEnabled(true);
		this.progressBar = new JProgressBar();
		this.progressBar.setString("");
		this.progressBar.setStringPainted(true);
	}
	
	protected abstract void prepare0();
	
	/**
	 * The clock thread that writes elapsed time into the bar text starts only for a positive
	 * maximum.
	 */
	public final void setDepth(final int maximum) {
		this.progressBar.setMinimum(0);
		this.progressBar.setMaximum(maximum);
		this.progressBar.setString("");
		if (maximum > 0) {
			(this.elapsedTimer = new ElapsedTimer(this.progressBar)).start();
		}
	}
	
	public final boolean isRunning() {
		return this.state == 2;
	}
	
	/**
	 * Ends a run: resets status and progress and stops the clock; if the panel options contain
	 * exit, the frame shuts down and the process exits.
	 */
	public final void start2() {
		this.setStatus(0);
		if (this.elapsedTimer != null) {
			this.elapsedTimer.stopTimer();
			this.elapsedTimer = null;
		}
		this.progressBar.setValue(0);
		this.progressBar.setString("");
		if (this.options.panel.has("exit")) {
			this.shutdown();
		}
	}
	
	/**
	 * The log file header goes to the main pane in black and also into the file, or in red with
	 * the exception printed if the file cannot be opened. With the start option, runButton is
	 * clicked, so it must be assigned by then.
	 */
	public final void begin() {
		this.prepare0();
		final String value;
		if ((value = this.options.panel.get("log", null)) != null) {
			final StringBuffer sb = new StringBuffer(20);
			sb.append("\n\nLogFile: ").append(value);
			final String s = sb.toString();
			try {
				this.logWriter = new BufferedWriter(new FileWriter(value));
				this.logInfo(1, s);
			}
			catch (Exception ex2) {
				this.logWriter = null;
				this.logInfo(0, s);
				Log.printException(s, ex2);
			}
		}
		if (this.options.panel.has("start")) {
			this.runButton.doClick();
		}
	}
	
	/**
	 * The log is flushed before exiting; bounds and divider position are read after dispose and
	 * saved through ConvertSettings.
	 */
	private void shutdown() {
		this.setVisible(false);
		this.dispose();
		if (this.logWriter != null) {
			try {
				this.logWriter.flush();
				this.logWriter.close();
			}
			catch (Exception ex) {}
		}
		this.options.frameBounds.setBounds(this.getBounds());
		this.options.split = this.splitPane.getDividerLocation();
		new ConvertSettings().saveConvertSettings(this.options);
		System.exit(130);
	}
	
	abstract String getStartUrl();
	
	abstract void setStatus(final int p0);
	
	abstract void setListener(final Settings2 settings);
	
	public final void setLevel(final int value) {
		this.progressBar.setValue(value);
	}
	
	/**
	 * Called when the task panel is done: re-enables start and keeps the panel's bounds;
	 * currentTask must be non-null here.
	 */
	public final void refresh() {
		this.startButton.setEnabled(true);
		this.taskBounds.setBounds(this.currentTask.getBounds());
		this.currentTask = null;
	}
	
	public final CacheSettings getModel() {
		return this.options;
	}
	
	public final void process(final Object o) {
	}
	
	/**
	 * Logs in red. For java.io.FileNotFoundException, the class text "class
	 * java.io.FileNotFoundException" yields "FileNotFound: " plus its message after the given one;
	 * a type name ending in neither Exception nor Error adds nothing.
	 */
	public final void logError(final String message, final Throwable t) {
		final StringBuffer sb = new StringBuffer(100);
		if (message != null) {
			sb.append(message);
		}
		int n;
		String className;
		int n2;
		// appends the short exception type without its "Exception"/"Error" suffix
		if (t != null && (n = (className = t.getClass().toString()).lastIndexOf(46) + 1) > 0 && n < (n2 = ((n2 = className.lastIndexOf("Exception")) == -1) ? className.lastIndexOf("Error") : n2)) {
			sb.append(className.substring(n, n2)).append(": ").append(t.getMessage());
		}
		this.logInfo(0, sb.toString());
	}
	
	/**
	 * Removes only the text this frame counted; a failed removal leaves its counter unchanged.
	 */
	protected final void clearLog() {
		try {
			this.mainDocument.remove(0, this.mainLength);
			this.mainLength = 0;
		}
		catch (Exception ex) {}
		try {
			this.detailDocument.remove(0, this.detailLength);
			this.detailLength = 0;
		}
		catch (Exception ex2) {}
	}
	
	/**
	 * Level 0 is red, 1 black, 2 green, 3 slate, all 12 point; the style is rebuilt only when the
	 * level changes, and any other level keeps the previous colors. Moving the caret to the end
	 * scrolls to the newest text; errors are ignored.
	 */
	public final void logInfo(final int level, final String text) {
		if (this.mainLevel != level) {
			switch (level) {
				case 0: {
					StyleConstants.setFontSize(this.mainStyle, 12);
					StyleConstants.setForeground(this.mainStyle, Color.RED);
					break;
				}
				case 2: {
					StyleConstants.setFontSize(this.mainStyle, 12);
					StyleConstants.setForeground(this.mainStyle, AppFrame.GREEN_COLOR);
					break;
				}
				case 1: {
					StyleConstants.setFontSize(this.mainStyle, 12);
					StyleConstants.setForeground(this.mainStyle, Color.BLACK);
					break;
				}
				case 3: {
					StyleConstants.setFontSize(this.mainStyle, 12);
					StyleConstants.setForeground(this.mainStyle, AppFrame.SLATE_COLOR);
					break;
				}
			}
			this.mainLevel = level;
		}
		try {
			this.mainDocument.insertString(this.mainLength, text, this.mainStyle);
			this.mainLength += text.length();
			this.mainPane.setCaretPosition(this.mainLength);
			if (this.logWriter != null) {
				this.logWriter.write(text);
			}
		}
		catch (Exception ex) {}
	}
	
	/**
	 * True when the last detail-pane message used level 1.
	 */
	public final boolean isClosed() {
		return this.detailLevel == 1;
	}
	
	/**
	 * Works like logInfo but on the detail pane; both write into the same log file.
	 */
	public final void logWarning(final int level, final String text) {
		if (this.detailLevel != level) {
			switch (level) {
				case 0: {
					StyleConstants.setFontSize(this.detailStyle, 12);
					StyleConstants.setForeground(this.detailStyle, Color.RED);
					break;
				}
				case 2: {
					StyleConstants.setFontSize(this.detailStyle, 12);
					StyleConstants.setForeground(this.detailStyle, AppFrame.GREEN_COLOR);
					break;
				}
				case 1: {
					StyleConstants.setFontSize(this.detailStyle, 12);
					StyleConstants.setForeground(this.detailStyle, Color.BLACK);
					break;
				}
				case 3: {
					StyleConstants.setFontSize(this.detailStyle, 12);
					StyleConstants.setForeground(this.detailStyle, AppFrame.SLATE_COLOR);
					break;
				}
			}
			this.detailLevel = level;
		}
		try {
			this.detailDocument.insertString(this.detailLength, text, this.detailStyle);
			this.detailLength += text.length();
			this.detailPane.setCaretPosition(this.detailLength);
			if (this.logWriter != null) {
				this.logWriter.write(text);
			}
		}
		catch (Exception ex) {}
	}
	
	public final WindowBounds getWindowBounds() {
		return this.taskBounds;
	}
	
	/**
	 * Lets listeners reach the private shutdown.
	 */
	static void shutdownFrame(final AppFrame appFrame) {
		appFrame.shutdown();
	}
	
	private static final Color GREEN_COLOR = new Color(31, 181, 59);
	private static final Color SLATE_COLOR = new Color(90, 115, 148);
}
