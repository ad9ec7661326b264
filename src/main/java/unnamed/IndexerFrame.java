/*
 * Swing window that gathers indexing options, shows a styled log and builds a word index from a
 * directory tree of saved pages. The constructor fills the widgets from SearchSettings and lays
 * them out, and the start button leads to startIndexing, which saves the options and runs
 * IndexThread. indexDirectory reads each file through fetcher, extracts HTML or plain text and
 * passes it to indexWords. indexWords adds the current indexFile offset to each accepted word's
 * list in wordPostings, and indexDirectory then writes the page URL at that offset. writeIndex
 * later sorts wordPostings and writes word.index, word.db and table.db. sortComparator, indexFile,
 * indexDir and threshold must be set before these steps run.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.text.Collator;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextPane;
import javax.swing.SwingUtilities;
import javax.swing.text.Document;
import javax.swing.text.JTextComponent;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;

public final class IndexerFrame extends JFrame {
	static final AppConfig appContext = AppConfig.INSTANCE;
	SearchSettings options = new SearchSettings();
	Options sortSettings = new Options();
	private EntityUnescaper textFilter = new HtmlEntities();
	private static NumberFormat numberFormat = NumberFormat.getInstance();
	private Comparator stringComparator = new NaturalOrderComparator();
	private Comparator entryComparator = new CaseInsensitiveComparator2();
	private Collator collator;
	private Comparator caseComparator;
	private Comparator sortComparator;
	private TextExtractor textExtractor;
	private FileMessageSource fetcher;
	/**
	 * Maps each word to a CounterState whose values[0..offset) hold the indexFile offsets of the
	 * documents containing it.
	 */
	protected Map wordPostings;
	/**
	 * Its file pointer, read just before a document's URL is written, becomes that document's id
	 * in the postings.
	 */
	protected VarIntFile indexFile;
	private LineParser tokenizer;
	boolean active;
	protected BufferedWriter logWriter;
	JComboBox fileCombo;
	JComboBox depthCombo;
	private JCheckBox optionCheck;
	JButton saveButton;
	JButton clearButton;
	JButton startButton;
	JProgressBar progressBar;
	protected WordListLoader searcher;
	protected File indexDir;
	/**
	 * A tenth of this is the posting count above which writeIndex counts a word as frequent.
	 */
	protected int threshold;
	int indexedCount;
	protected long byteCount;
	protected long skippedBytes;
	protected int skippedCount;
	private static final Color headingColor;
	/**
	 * The style level last applied to logStyle; the starting value -1 makes the first logDebug
	 * call set a style.
	 */
	private int currentLevel;
	/**
	 * Number of characters in the log document; logDebug also uses it as the insertion point.
	 */
	private int textLength;
	JTextPane logPane;
	private SimpleAttributeSet logStyle;
	private Document logDocument;
	private static final SwingFactory labelFactory;

	public IndexerFrame(RequestParams params) {
		super(Platform2.isMm3 ? "MM3-Indexer" : "Indexer");
		fetcher = new FileMessageSource();
		wordPostings = new HashMap();
		tokenizer = new LineParser();
		logWriter = null;
		currentLevel = -1;
		logPane = null;
		textLength = 0;
		IconResources.applyWindowIcons(this);
		SearchConfig searchConfig;
		(searchConfig = new SearchConfig()).loadSearch(options);
		searchConfig.load(params, options);
		MetaDbSettings metaSettings = new MetaDbSettings();
		// The default 1 is set before loading and selects EntryKeyInverseComparator in writeIndex,
		// unless the loaded settings set 0.
		sortSettings.offset = 1;
		metaSettings.load(params, sortSettings);
		(collator = Collator.getInstance()).setStrength(1);
		caseComparator = new CaseInsensitiveComparator();
		textExtractor = new SoftHyphenTextExtractor();
		// The combo lists the root directories in the iteration order of rootsByName.
		File[] files = new File[appContext.rootsByName.size()];
		int index = 0;
		Iterator iterator = appContext.rootsByName.values().iterator();
		while (iterator.hasNext()) {
			files[index++] = (File) iterator.next();
		}
		logPane = new JTextPane();
		logPane.setBorder(BorderFactory.createEmptyBorder(0, 5, 0, 0));
		logPane.setEditable(false);
		logPane.setText("");
		logDocument = logPane.getDocument();
		logStyle = new SimpleAttributeSet();
		JScrollPane logScroll;
		(logScroll = new JScrollPane(logPane)).setBorder(BorderFactory
				.createEmptyBorder());
		fileCombo = new JComboBox(files);
		fileCombo.setOpaque(false);
		int found = 0;
		// Scans backward from the end; with 3 files and the saved directory equal to files[1], the
		// loop checks files[2] and then matches at index 1. If nothing matches, tmp reaches 0, the
		// loop breaks and found stays 0.
		search: {
			if (options.directory != null) {
				int remaining = files.length;
				do {
					int tmp = remaining;
					remaining = tmp - 1;
					if (tmp <= 0)
						break search;
				} while (!files[remaining].equals(options.directory));
				fileCombo.setSelectedIndex(remaining);
				found = 1;
			}
		}
		// Falls back to the current root's first directory and selects it only when it appears in
		// the list.
		fallback: {
			if (found == 0) {
				options.directory = appContext.currentRoot.directories[0];
				int remaining = files.length;
				do {
					int tmp = remaining;
					remaining = tmp - 1;
					if (tmp <= 0)
						break fallback;
				} while (!files[remaining].equals(options.directory));
				fileCombo.setSelectedIndex(remaining);
			}
		}

		depthCombo = new JComboBox(new String[] { "1", "2", "3", "4", "5" });
		depthCombo.setEditable(true);
		depthCombo.setOpaque(false);
		// The editor's document is replaced with an IntegerDocument, and readLevel casts the
		// editor's document to that type.
		Component editorComponent = depthCombo.getEditor().getEditorComponent();
		IntegerDocument intDoc = null;
		if (editorComponent instanceof JTextComponent) {
			JTextComponent textComponent = (JTextComponent) editorComponent;
			intDoc = new IntegerDocument();
			textComponent.setDocument(intDoc);
		}
		// Levels 1 to 5 map to indices 0 to 4, so level 3 selects index 2; any other value, such
		// as 8, is written into the editor instead.
		if (options.minWordLength > 0 && options.minWordLength <= 5) {
			depthCombo.setSelectedIndex(options.minWordLength - 1);
		} else if (intDoc != null) {
			intDoc.setValue(options.minWordLength);
		}
		optionCheck = new JCheckBox(Messages.get(355), options.withNumber);
		optionCheck.setOpaque(false);
		SwingFactory labelFactory = IndexerFrame.labelFactory;
		saveButton = SwingFactory.newButtonKey(352,
				new ShowPrimaryAction(this));
		SwingFactory labelFactory2 = IndexerFrame.labelFactory;
		clearButton = SwingFactory.newButtonKey(351, new ShowSecondaryAction(
				this));
		SwingFactory labelFactory3 = IndexerFrame.labelFactory;
		startButton = SwingFactory.newButtonKey(343, new RefreshAction3(this));
		IconButton helpButton;
		(helpButton = new IconButton(IconResources.iconAt(60))).setOpaque(false);
		helpButton.setToolTipText(Messages.get(1015));
		helpButton.setRolloverEnabled(true);
		helpButton.addActionListener(new OpenIndexAction());
		progressBar = new JProgressBar();
		progressBar.setString("");
		progressBar.setStringPainted(true);
		// Pressing Enter in the window triggers the start button.
		getRootPane().setDefaultButton(startButton);
		addWindowListener(new WindowCloseHandler2(this));
		FormLayout layout;
		(layout = new FormLayout(
				"3dlu, r:p, 3dlu, p:g, 3dlu, p:g, 3dlu",
				"3dlu, p, 3dlu, p, 3dlu, p, 8dlu, p, 8dlu")).setColumnGroups(new int[][] { {
				4, 6 } });
		layout.setRowGroups(new int[][] { { 2, 4, 6, 8 } });
		JPanel panel = Platform2.isMm3 ? new JPanel(layout)
				: new GradientPanel(layout);
		Container container = panel;
		panel.setBorder(BorderFactory.createEmptyBorder(0, 8, 0, 8));
		CellConstraints constraints = new CellConstraints();
		container.add(new JLabel(Messages.get(357)), constraints.xy(2, 2));
		container.add(fileCombo, constraints.xyw(4, 2, 3));
		container.add(new JLabel(Messages.get(356)), constraints.xy(2, 4));
		container.add(depthCombo, constraints.xy(4, 4));
		container.add(optionCheck, constraints.xy(6, 4));
		container.add(new JLabel(Messages.get(353)), constraints.xy(2, 6));
		container.add(saveButton, constraints.xy(4, 6));
		container.add(clearButton, constraints.xy(6, 6));
		container.add(startButton, constraints.xy(4, 8, "l,c"));
		container.add(helpButton, constraints.xy(6, 8, "r,c"));
		Container contentPane;
		(contentPane = getContentPane()).setLayout(new BorderLayout());
		contentPane.add(container, "North");
		contentPane.add(logScroll, "Center");
		contentPane.add(progressBar, "South");
		pack();
		// Saved bounds are restored when present; otherwise the window is at least 500 wide and
		// 600 tall, centered, and gets a fresh WindowBounds so saveOptions can call setBounds on
		// it later.
		if (options.frameBounds != null) {
			setLocation(options.frameBounds.x, options.frameBounds.y);
			setSize(options.frameBounds.width, options.frameBounds.height);
		} else {
			int width;
			if ((width = getSize().width) < 500) {
				width = 500;
			}
			setSize(width, 600);
			setLocationRelativeTo(null);
			options.frameBounds = new WindowBounds();
		}
		setVisible(true);
		String logPath;
		// The optional "log" parameter opens a log file; if opening fails, logWriter stays null.
		if ((logPath = params.get("log", null)) != null) {
			try {
				logWriter = new BufferedWriter(new FileWriter(logPath));
				logDebug(2, new StringBuffer(20).append("\n\nLogFile: ")
						.append(logPath).append('\n').toString());
			} catch (Exception ex) {
				logWriter = null;
			}
		}
		searcher = new WordListLoader(this, new File(appContext.tempDir,
				"config/search/"));
		logDebug(1, Messages.get(342));
		// The "start" parameter begins indexing at once through the start button's action.
		if (params.has("start")) {
			startButton.doClick();
		}
	}

	private void saveOptions() {
		// Copies the widget state into options so the indexing run uses the current choices;
		// frameBounds is non-null here because the constructor creates it.
		options.directory = (File) fileCombo.getSelectedItem();
		options.minWordLength = readLevel();
		options.withNumber = optionCheck.isSelected();
		options.frameBounds.setBounds(getBounds());
	}

	/**
	 * Percent-decodes s in passes and then unescapes entities. A pass that decodes a '%' triggers
	 * another pass, so "a%2541" becomes "a%41" and then "aA".
	 */
	private final String decodeUrl(String s) {
		int percent = s.indexOf('%', 0);
		int count = 0;
		if (percent != -1) {
			int guard = 0;
			int again;
			do {
				int len = s.length();
				StringBuffer buffer = new StringBuffer(len);
				int copyFrom = 0;
				again = 0;
				int pos = 0;
				// The check pos + 3 <= len guarantees that two characters follow the '%'.
				while ((pos = s.indexOf('%', pos)) != -1 && pos + 3 <= len) {
					pos++;
					char c;
					int hi;
					if ((c = s.charAt(pos)) <= '9' && c >= '0') {
						hi = c - 48;
					} else if (c >= 'a' && c <= 'f') {
						hi = c - 87;
					} else {
						if (c < 'A' || c > 'F') {
							// A non-hex character skips this escape without moving copyFrom, so
							// text such as "%zz" stays as it is.
							continue;
						}
						hi = c - 55;
					}
					int shifted = hi << 4;
					pos++;
					char c2;
					int value;
					if ((c2 = s.charAt(pos)) <= '9' && c2 >= '0') {
						value = shifted + (c2 - 48);
					} else if (c2 >= 'a' && c2 <= 'f') {
						value = shifted + (c2 - 87);
					} else {
						if (c2 < 'A' || c2 > 'F') {
							continue;
						}
						value = shifted + (c2 - 55);
					}
					// a decoded '%' may start a further escape, so decode again
					if (value == 37) {
						again = 1;
					}
					// A decoded LF (10) or CR (13) is dropped, but copyFrom still moves past its
					// escape, so it vanishes from the output.
					if (value != 10 && value != 13) {
						buffer.append(s.substring(copyFrom, pos - 2)).append(
								(char) value);
					}
					pos++;
					copyFrom = pos;
				}
				// copyFrom stays 0 when no escape was decoded in the pass, and s is then
				// unchanged.
				if (copyFrom != 0) {
					s = buffer.append(s.substring(copyFrom)).toString();
				}
			} while (again != 0);
		}
		return textFilter.unescape(s);
	}

	/**
	 * Indexes the files of dir in sorted order, then recurses into its subdirectories. Under the
	 * root, search, history and mirror folders are skipped when skipSpecial is set; the flag
	 * carries on only into the /GalroVan/ folder.
	 */
	final void indexDirectory(boolean skipSpecial, String root, String prefix,
			File dir) {
		String[] names;
		// list() gives null when dir cannot be listed, and nothing is indexed then.
		if ((names = dir.list()) == null)
			return;
		// Uses the comparator stored through setSortComparator; a null comparator makes
		// Arrays.sort use natural order.
		Arrays.sort(names, sortComparator);
		int length;
		// files runs parallel to names, and only kept directories get an entry. Every other slot
		// in names is set to null, so the second loop recurses only into those directories.
		File[] files = new File[length = names.length];
		for (int idx = 0; idx < length; idx++) {
			String name = names[idx];
			File file;
			if ((file = new File(dir, name)).isDirectory()) {
				if (skipSpecial
						&& ("search".equals(name) || "history".equals(name) || "mirror"
								.equals(name))) {
					names[idx] = null;
				} else {
					files[idx] = file;
				}
			} else {
				int indexed = 0;
				// Scripts and stylesheets are never opened but still count as skipped.
				if (!name.endsWith(".js") && !name.endsWith(".css")) {
					try {
						HttpResponse response = fetcher.openFile(file, "close");
						String decoded = null;
						String extension = null;
						RequestWriter entry;
						String ext;
						// When the fetcher reports a request record, the URL and extension come
						// from it only if hasMethod(1); otherwise both stay null.
						if ((entry = fetcher.getRequest()) != null) {
							if (entry.hasMethod(1)) {
								Url url;
								decoded = (url = entry.getUrl()).getSpec();
								ext = url.getExtension();
								extension = ext;
							}
						} else {
							// This file stands for its directory, so its URL is root plus prefix
							// without the file name.
							if ("index.MM3.html".equals(name)) {
								decoded = decodeUrl(new StringBuffer(100)
										.append(root).append(prefix).toString());
								ext = "html";
							} else {
								decoded = decodeUrl(new StringBuffer(100)
										.append(root).append(prefix)
										.append(name).toString());
								int queryIndex;
								// The extension lies between the last '.' (46) and the '?' (63);
								// "page.HTM?x=1" gives "htm".
								if ((queryIndex = name.indexOf(63)) != -1) {
									int dot;
									if ((dot = name.lastIndexOf(46, queryIndex)) != -1) {
										ext = name.substring(dot + 1,
												queryIndex).toLowerCase();
									} else {
										ext = null;
									}
								} else {
									int dot;
									if ((dot = name.lastIndexOf(46)) != -1) {
										ext = name.substring(dot + 1)
												.toLowerCase();
									} else {
										ext = null;
									}
								}
							}
							extension = ext;
						}
						if (response != null && response.hasStatusCode(200)) {
							String contentType = response.getContentType();
							int kind;
							// A content type takes precedence over the extension, and text/plain
							// counts as text only with a txt extension. Without a type, any
							// extension containing "htm" is treated as HTML.
							if (contentType != null) {
								if ("text/html".equals(contentType)) {
									kind = 0;
								} else if ("text/plain".equals(contentType)
										&& "txt".equals(extension)) {
									kind = 1;
								} else if ("application/pdf".equals(contentType)) {
									kind = 2;
								} else {
									kind = -1;
								}
							} else if (extension != null) {
								if (extension.indexOf("htm") != -1) {
									kind = 0;
								} else if ("txt".equals(extension)) {
									kind = 1;
								} else if ("pdf".equals(extension)) {
									kind = 2;
								} else {
									kind = -1;
								}
							} else {
								kind = -1;
							}
							int mode;
							// Only kinds 0 and 1 are read, so PDF and unknown kinds end up counted
							// as skipped.
							if ((mode = kind) == 0 || mode == 1) {
								EncodedText encoded = fetcher.readBody();
								// The body length is counted even when no text is extracted from
								// it.
								byteCount += encoded.getLength();
								String content = null;
								switch (mode) {
								case 0:
									if (textExtractor.parse(encoded)) {
										content = textExtractor.getText();
									}
									break;
								case 1:
									content = encoded.toString();
									break;
								}
								// The pointer is read before writeString, so every posting of this
								// page points at the start of the URL record written next.
								if (content != null
										&& indexWords(content, (int) indexFile.file
												.getFilePointer())) {
									indexFile.writeString(decoded);
									indexed = 1;
									indexedCount++;
								}
							}
						}
					} catch (Exception e) {
					}
					// Errors while reading a file are swallowed, so that file counts as skipped,
					// and the fetcher is closed in either case.
					fetcher.close();
				}
				// Clearing the name keeps the recursion loop from treating this file as a
				// directory.
				names[idx] = null;
				if (indexed == 0) {
					skippedCount++;
					skippedBytes += file.length();
				}
			}
		}
		// Recursion starts only after every file of this directory has been indexed.
		for (int idx = 0; idx < length; idx++) {
			String name;
			if ((name = names[idx]) != null) {
				String prefix2 = new StringBuffer(100).append(prefix)
						.append(name).append('/').toString();
				indexDirectory(skipSpecial && "/GalroVan/".equals(prefix2),
						root, prefix2, files[idx]);
			}
		}
	}

	final boolean deleteIndexFiles() {
		// Deletes these files from indexDir; a file counts as failed only if delete fails and a
		// regular file remains, so absent files are fine.
		String[] names = { "meta.txt", "word.index", "word.db", "table.db",
				"domain.index", "domain.db", "url.db", };
		int failed = 0;
		int length = names.length;
		while (true) {
			int counter = length;
			length = counter - 1;
			if (counter <= 0) {
				break;
			}
			File f;
			if (!(f = new File(indexDir, names[length])).delete()
					&& f.isFile()) {
				failed = 1;
			}
		}
		if (failed == 0) {
			return true;
		}
		return false;
	}

	final void updateDisplay(boolean enabled) {
		// The update is queued on the Swing event thread, so this can be called from any thread.
		SwingUtilities.invokeLater(new ButtonStateUpdater(this, enabled));
	}

	/**
	 * Returns true if the text should be indexed. The initial set capacity is one slot per 12
	 * characters, at least 16, so 600 characters give 50.
	 */
	private boolean indexWords(String text, int position) {
		int capacity;
		if ((capacity = text.length() / 12) < 16) {
			capacity = 16;
		}
		Set set = new HashSet(capacity);
		tokenizer.setText(text);
		WordEntry entry;
		while ((entry = tokenizer.nextToken()) != null) {
			boolean reverse = options.withNumber;
			// A token with hits > 0 is kept if it is in weakWords when hits + total is below the
			// searcher's level, and otherwise kept unless it is in strongWords. A token with no
			// hits is kept only when withNumber is set.
			if (!(entry == null ? false
					: entry.hits > 0 ? entry.hits + entry.total < searcher.settings.level ? searcher.weakWords
							.contains(((NamedValue) entry).value)
							: !searcher.strongWords.contains(((NamedValue) entry).value)
							: reverse)) {
				continue;
			}
			String word = ((NamedValue) entry).value;
			// The set records each word at most once per document, however often it appears.
			if (set.add(word)) {
				CounterState state;
				if ((state = (CounterState) wordPostings.get(word)) == null) {
					state = new CounterState();
					wordPostings.put(word, state);
				}
				// The array grows by one slot while offset is below 10, then to offset * 3 / 2 +
				// 1, so 10 becomes 16.
				if (state.values.length == state.offset) {
					int[] old = state.values;
					state.values = new int[(state.offset < 10 ? state.offset + 1
							: state.offset * 3 / 2 + 1)];
					System.arraycopy(old, 0, state.values, 0, state.offset);
				}
				state.values[state.offset++] = position;
			}
		}
		// pages holding nothing but document/write/close script words are not indexed
		int size;
		// For example, {document, write} drops to 0 and is rejected, while {document, foo} leaves
		// 1 and is accepted.
		if ((size = set.size()) <= 3) {
			if (set.contains("document")) {
				size--;
			}
			if (set.contains("write")) {
				size--;
			}
			if (set.contains("close")) {
				size--;
			}
			if (size == 0) {
				return false;
			}
		}
		if (!set.isEmpty()) {
			return true;
		}
		return false;
	}

	final void clearLog() {
		try {
			// Removes everything logDebug has inserted, since textLength counts it; failures go to
			// stderr.
			logDocument.remove(0, this.textLength);
			this.textLength = 0;
			return;
		} catch (Exception e) {
			System.err.println(e);
			return;
		}
	}

	final void setMonospace(boolean monospace) {
		// Changes only text inserted afterwards, because logStyle is applied when logDebug
		// inserts.
		StyleConstants.setFontFamily(logStyle, monospace ? "Monospaced"
				: "Dialog");
	}

	/**
	 * Logs in red, adding a short error name. For class java.io.IOException, the text between the
	 * last '.' and "Exception" gives "IO: <message>". Class names ending in neither Exception nor
	 * Error add no detail.
	 */
	public final void warn(String message, Throwable error) {
		String detail = null;
		String className;
		int dot;
		if (error != null
				&& (dot = (className = error.getClass().toString())
						.lastIndexOf(46) + 1) > 0) {
			int end;
			if ((end = className.lastIndexOf("Exception")) == -1) {
				end = className.lastIndexOf("Error");
			}
			if (dot < end) {
				detail = new StringBuffer(100).append(
						className.substring(dot, end)).append(": ").append(
						error.getMessage())
						.toString();
			}
		}
		// Without a message, the detail alone is logged, or the literal "null" if there is no
		// detail.
		if (message == null) {
			logDebug(3, detail == null ? "null" : detail);
			return;
		}
		StringBuffer buffer = new StringBuffer(100).append(message);
		if (detail != null) {
			buffer.append(": ").append(detail);
		}
		logDebug(3, buffer.toString());
	}

	public final void logDebug(int level, String message) {
		// The shared style is changed only when the level changes. Level 0 is a 15-point heading,
		// 1 black, 2 blue and 3 red; any other level keeps the previous style.
		if (currentLevel != level) {
			switch (level) {
			case 0:
				StyleConstants.setFontSize(logStyle, 15);
				StyleConstants.setForeground(logStyle, headingColor);
				break;
			case 1:
				StyleConstants.setFontSize(logStyle, 12);
				StyleConstants.setForeground(logStyle, Color.BLACK);
				break;
			case 2:
				StyleConstants.setFontSize(logStyle, 12);
				StyleConstants.setForeground(logStyle, Color.BLUE);
				break;
			case 3:
				StyleConstants.setFontSize(logStyle, 12);
				StyleConstants.setForeground(logStyle, Color.RED);
				break;
			}
			currentLevel = level;
		}
		try {
			// Once the log passes 1,000,000 characters, it is cleared entirely before the insert.
			if (textLength > 1000000) {
				clearLog();
			}
			logDocument.insertString(textLength, message, logStyle);
			textLength += message.length();
			// Moving the caret to the end scrolls the pane to the newest text.
			logPane.setCaretPosition(textLength);
			return;
		} catch (Exception e) {
			return;
		}
	}

	/**
	 * Returns how many words have more than threshold / 10 postings; a threshold of 500 counts
	 * words with over 50. Each word adds a word.db offset to word.index. It adds its key and a
	 * table.db offset to word.db, and its count and positions to table.db.
	 */
	final int writeIndex() {
		try {
			int limit = threshold / 10;
			int frequent = 0;
			VarIntFile wordIndex = createIndexFile(indexDir, "word.index");
			VarIntFile wordDb = createIndexFile(indexDir, "word.db");
			VarIntFile tableDb = createIndexFile(indexDir, "table.db");
			Map.Entry[] entries = new Map.Entry[wordPostings.size()];
			int idx = 0;
			Iterator iterator = wordPostings.entrySet().iterator();
			while (iterator.hasNext()) {
				entries[idx++] = (Map.Entry) iterator.next();
			}
			Arrays
					.sort(
							entries,
							sortSettings.offset == 0 ? (Comparator) new EntryKeyDescComparator()
									: new EntryKeyInverseComparator());
			// The comparators sort in descending order and this loop walks from last to first, so
			// keys are written in ascending order, by String.compareTo when offset is 0 and by
			// NaturalOrderComparator otherwise.
			int remaining = entries.length;
			while (true) {
				int counter = remaining;
				remaining = counter - 1;
				if (counter <= 0) {
					break;
				}
				Map.Entry entry;
				String key = (String) (entry = entries[remaining]).getKey();
				wordIndex.writeUInt32(wordDb.file.getFilePointer());
				wordDb.writeString(key);
				wordDb.writeUInt32(tableDb.file.getFilePointer());
				CounterState postings;
				int n = (postings = (CounterState) entry.getValue()).offset;
				int[] values = postings.values;
				int size = n;
				int[] ints = values;
				// Counts above 2^29 are rejected because size << 2 would overflow the buffer
				// length.
				if (size > 536870912) {
					throw new Exception((String) null);
				}
				tableDb.writeVarInt(size);
				// each position takes 3 bytes, or 4 when the high bit of the third byte is set
				byte[] buf = new byte[size << 2];
				int pos = 0;
				for (int j = 0; j < size; j++) {
					int v;
					if ((v = ints[j]) < 0) {
						throw new Exception((String) null);
					}
					// 0x123456 is below 8388608 and is written as 56 34 12. 0x800000 is written as
					// 00 00 80 01, the 0x80 flag marking the fourth byte, which holds v >> 23.
					buf[pos] = (byte) v;
					buf[pos + 1] = (byte) (v >> 8);
					if (v < 8388608) {
						buf[pos + 2] = (byte) (v >> 16 & 0x7f);
						pos += 3;
					} else {
						buf[pos + 2] = (byte) (v >> 16 & 0x7f | 0x80);
						buf[pos + 3] = (byte) (v >> 23);
						pos += 4;
					}
				}
				tableDb.file.write(buf, 0, pos);
				if (n > limit) {
					frequent++;
				}
			}
			wordIndex.file.close();
			wordDb.file.close();
			tableDb.file.close();
			return frequent;
		} catch (Throwable t) {
			// Any Throwable, checked ones included, is rethrown without being wrapped.
			throw sneakyThrow(t);
		}
	}

	/**
	 * Left-pads to 7 characters; in a locale using commas, 1234 becomes "1,234" with two leading
	 * spaces. Longer text is returned unpadded.
	 */
	static String formatCount(int count) {
		String text = numberFormat.format(count);
		int pad;
		if ((pad = 7 - text.length()) > 0) {
			return new StringBuffer(20).append("       ".substring(0, pad))
					.append(text).toString();
		}
		return text;
	}

	static String formatBytes(long bytes) {
		// Right-aligns the locale-formatted number in 15 columns after a tab and a space, then
		// appends " Byte".
		String text = numberFormat.format(bytes);
		int pad = 15 - text.length();
		StringBuffer buffer = new StringBuffer(50).append("\t ");
		if (pad > 0) {
			buffer.append("               ".substring(0, pad));
		}
		return buffer.append(text).append(" Byte").toString();
	}

	static VarIntFile createIndexFile(File dir, String name)
			throws FileNotFoundException {
		File f;
		(f = new File(dir, name)).delete();
		return new VarIntFile(f);
	}

	final void startIndexing() {
		// Passes false to the button-state updater, copies the widgets into options, then runs the
		// indexing on a separate thread.
		updateDisplay(false);
		saveOptions();
		new IndexThread(this).start();
	}

	final void updateSearchLevel() {
		searcher.setThreshold(readLevel());
	}

	/**
	 * Reads the level from the IntegerDocument editor with argument 2. Failing that, it parses the
	 * selected item, returning 2 if parsing fails.
	 */
	private int readLevel() {
		Component editorComponent;
		if ((editorComponent = depthCombo.getEditor().getEditorComponent()) instanceof JTextComponent) {
			return ((IntegerDocument) ((JTextComponent) editorComponent)
					.getDocument()).getValue(2);
		}
		try {
			return Integer.parseInt(depthCombo.getSelectedItem().toString()
					.trim());
		} catch (Exception ex) {
			return 2;
		}
	}

	/**
	 * Static accessors give other classes of the package access to private members; the comparator
	 * passed to setSortComparator orders the names in indexDirectory.
	 */
	static void saveOptionsOf(IndexerFrame frame) {
		frame.saveOptions();
	}

	static Comparator getCaseComparator(IndexerFrame frame) {
		return frame.caseComparator;
	}

	static Comparator setSortComparator(IndexerFrame frame, Comparator comparator) {
		frame.sortComparator = comparator;
		return comparator;
	}

	static Collator getCollator(IndexerFrame frame) {
		return frame.collator;
	}

	static Comparator getEntryComparator(IndexerFrame frame) {
		return frame.entryComparator;
	}

	static Comparator getStringComparator(IndexerFrame frame) {
		return frame.stringComparator;
	}

	/**
	 * The cast to the type variable T is unchecked, so a checked Throwable passes through without
	 * a throws clause. The RuntimeException return type lets callers write "throw sneakyThrow(t)".
	 */
	private static <T extends Throwable> RuntimeException sneakyThrow(
			Throwable thrown) throws T {
		throw (T) thrown;
	}

	static {
		headingColor = MainFrame.REQUEST_COLOR;
		labelFactory = SwingFactory.INSTANCE;
	}
}
