package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.CardLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.io.StringReader;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.BorderFactory;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSeparator;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextPane;
import javax.swing.JTree;
import javax.swing.ListSelectionModel;
import javax.swing.border.Border;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumnModel;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.tree.DefaultTreeModel;
import javax.swing.tree.TreeCellRenderer;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public final class ProgressDialog extends JFrame implements RuleTableListener {

	/**
	 * Fetch thread whose config, owner, referer, queue and defaultAction feed the constructor;
	 * applyAndClose wakes it again.
	 */
	private AbstractFetchThread thread;

	/**
	 * Taken from the thread's owner; read for the starting view and written back by applyAndClose.
	 */
	AppSettings settings;

	/**
	 * FrameCloseListener resets this to -1 before calling applyAndClose.
	 */
	int selectedIndex = -1;

	AppConfig filterMode = AppConfig.INSTANCE;

	private JSplitPane treeSplit;
	private JSplitPane mainSplit;
	/**
	 * Hidden root of the folder tree; buildTree replaces it with a new node on each call.
	 */
	FolderNode rootNode;
	DefaultTreeModel treeModel;
	JTree tree;
	private JLabel pathLabel;
	/**
	 * Holds the rows for the selected folder and is refilled by updateSelection.
	 */
	private TableModelList detailModel;
	private JTable detailTable;
	private RowRenderer detailRenderer;
	
	EntryTablePanel previewPanel;

	/**
	 * Shared by both combo boxes, so a mode chosen in one view shows in the other; its selected
	 * key is saved as filterIndex.
	 */
	ComboBoxModel viewModeModel;
	
	private JCheckBox showAllCheck;

	/**
	 * Receives every tree leaf through clearRows, so it must exist before buildTree runs.
	 */
	private TableModelList listModel;
	private JTable listTable;

	public ProgressDialog(AbstractFetchThread thread, UrlFilterSet matchingSet, Collection allEntries) {
		super(Messages.get(135)); //$NON-NLS-1$
		this.thread = thread;
		CaptureSet config = thread.config;
		settings = thread.owner.store;

		String referer = thread.referer;
		String capturedTitle = thread.queue.getTitle();

		IconResources.applyWindowIcons(this);
		addWindowListener(new FrameCloseListener(this));
		
		previewPanel = new EntryTablePanel(this);
		previewPanel.setData(matchingSet);

		JTextPane infoPane = createTextPane();
		StringBuffer buffer = new StringBuffer(500)
		.append("<html>" + //$NON-NLS-1$
		"<head>" + //$NON-NLS-1$
		"<style type='text/css'><!--\n" + //$NON-NLS-1$
		"a {text-decoration:none;}\n\n" + //$NON-NLS-1$
		"--></style>" + //$NON-NLS-1$
		"</head>" + //$NON-NLS-1$
		"<body>"); //$NON-NLS-1$
        // The title line is added only when the queue's title is non-empty; the URL line is always
        // added.
        if (!"".equals(capturedTitle)) { //$NON-NLS-1$
        	buffer.append(Messages.get(133)).append(capturedTitle).append("<br>\n"); //$NON-NLS-1$
		}
		buffer.append("URL: <a href='").append(referer).append("'>").append(referer).append("</a>"); //$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
		buffer.append("<br><br>").append(Messages.get(134)); //$NON-NLS-1$
		String content = buffer.toString();
		infoPane.setText(content);
		Border emptyBorder = BorderFactory.createEmptyBorder(5, 10, 10, 0);
		infoPane.setBorder(emptyBorder);
		
		detailModel = new RowTableModel2(); 
		detailRenderer = new RowRenderer();
		detailTable = createTable(detailModel, detailRenderer);
		
		pathLabel = new JLabel(""); //$NON-NLS-1$
		pathLabel.setOpaque(true);
		pathLabel.setBorder(BorderFactory.createEmptyBorder(0, 10, 0, 0));
		// The path label takes the detail table's selection color.
		pathLabel.setBackground(detailTable.getSelectionBackground());

		// Hits 0, 1, and 2 or 3 go to three counters; any other hits value is counted nowhere.
		int noAnalysed = 0, noFiltered = 0, noExcluded = 0;
		for (Iterator i = allEntries.iterator(); i.hasNext();) {
			RequestContext entry = (RequestContext) i.next();
			switch (entry.hits) {
			case 0:
				noAnalysed++;
				break;
			case 1:
				noFiltered++;
				break;
			case 2:
			case 3:
				noExcluded++;
				break;
			}
		}

		// Falls back from the saved mode when it would add nothing: saved 3 with no excluded
		// entries becomes 1, then 1 with no filtered entries becomes 0, so saved 3 with both
		// counts zero ends at 0.
		int sortOrder = settings.filterIndex;
		if (sortOrder >= 2 && noExcluded == 0) {
			sortOrder = 1;
		}
		if (sortOrder == 1 && noFiltered == 0) {
			sortOrder = 0;
		}

		listModel = new RowTableModel2();

		// The tree keeps entries whose hits do not exceed sortOrder, so mode 1 shows hits 0 and 1
		// only.
		buildTree(allEntries, sortOrder);

		// Created after buildTree because rootNode is assigned there.
		treeModel = new DefaultTreeModel(rootNode);
		tree = new JTree(treeModel);
		
		// for combo-box
		List lst = new ArrayList(3);
		
		// Each option is formatted with a running total: counts 5, 2 and 1 give 5 for key 0, 7 for
		// key 1 and 8 for key 3.
		lst.add(new StringKey(0, Messages.format(126, Integer.toString(noAnalysed))));
		if (noFiltered > 0)
			lst.add(new StringKey(1, Messages.format(125, Integer.toString(noFiltered+noAnalysed))));
		if (noExcluded > 0)
			lst.add(new StringKey(3, Messages.format(124, Integer.toString(noExcluded+noFiltered+noAnalysed))));

		IntKey[] modes = new IntKey[lst.size()];
		lst.toArray(modes);
		
		viewModeModel = new MatchableComboModel(sortOrder, modes);
		// One listener, holding allEntries, serves both combo boxes.
		ComboChangeListener comboListener = new ComboChangeListener(this, allEntries);
		
		JButton treeButton = new JButton(IconResources.iconAt(61));
		treeButton.setToolTipText(Messages.get(128));
		treeButton.setOpaque(false);
		JButton listButton = new JButton(IconResources.iconAt(62));
		listButton.setToolTipText(Messages.get(127));
		listButton.setOpaque(false);
		JComboBox treeCombo = new JComboBox(viewModeModel);
		treeCombo.setOpaque(false);
		treeCombo.addActionListener(comboListener);
		JComboBox listCombo = new JComboBox(viewModeModel);
		listCombo.setOpaque(false);
		listCombo.addActionListener(comboListener);
		
		showAllCheck = new JCheckBox(Messages.get(123), settings.subDir);
		showAllCheck.setToolTipText(Messages.get(122));
		showAllCheck.setOpaque(false);
		// Its state is saved as subDir by applyAndClose and decides in updateSelection whether
		// subfolder entries are shown.
		showAllCheck.addActionListener(new ReloadTreeListener(this));

		tree.setRootVisible(false);
		TreeSelectionModel tsm = tree.getSelectionModel();
		tsm.setSelectionMode(TreeSelectionModel.SINGLE_TREE_SELECTION);
		tsm.addTreeSelectionListener(new TreeSelectionHandler2(this));

		TreeCellRenderer renderer = new BarTreeCellRenderer();
		
		tree.setCellRenderer(renderer);
		tree.setBorder(BorderFactory.createEmptyBorder());
		tree.putClientProperty("JTree.lineStyle", "Angled"); //$NON-NLS-1$ //$NON-NLS-2$
		tree.setScrollsOnExpand(true);
		tree.setExpandsSelectedPaths(true);
		tree.addTreeExpansionListener(new TreeExpansionHandler(this));

		listTable = createTable(listModel, new RowRenderer());

		JScrollPane treeView = new JScrollPane(tree);
		treeView.getViewport().setBackground(Color.WHITE);
		treeView.setOpaque(false);
		
		JScrollPane detailView = new JScrollPane(detailTable);
		detailView.getViewport().setBackground(Color.WHITE);
		detailView.setOpaque(false);

		Dimension d0 = new Dimension(0, 0);
		treeSplit = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, treeView, detailView);
		treeSplit.setBorder(BorderFactory.createEmptyBorder());
		treeSplit.setOpaque(false);
		treeSplit.setDividerSize(3);
		treeSplit.setResizeWeight(0.5);
		treeSplit.setDividerLocation(0.5);
		
		CellConstraints cc = new CellConstraints();
		FormLayout layout = new FormLayout("3dlu,p, p, 10dlu, p, 5dlu, p, f:p:g", "p, 1dlu");
		JPanel controlPanel = new JPanel(layout);
		controlPanel.setOpaque(false);
		controlPanel.add(new JLabel(Messages.get(129)), cc.xy(2, 1));
		controlPanel.add(treeButton, cc.xy(3, 1));
		controlPanel.add(treeCombo, cc.xy(5, 1));
		controlPanel.add(showAllCheck, cc.xy(7, 1));

		JPanel treePanel = new JPanel(new BorderLayout());
		treePanel.setOpaque(false);
		treePanel.add(pathLabel, "North"); //$NON-NLS-1$
		treePanel.add(treeSplit, "Center"); //$NON-NLS-1$
		treePanel.add(controlPanel, "South"); //$NON-NLS-1$
		
		JScrollPane listView = new JScrollPane(listTable);
		listView.getViewport().setBackground(Color.WHITE);

		layout = new FormLayout("3dlu,p, p, 10dlu, p, f:p:g", "f:p:g, p, 1dlu");
		JPanel listPanel = new JPanel(layout);
		listPanel.setOpaque(false);
		listPanel.add(listView, cc.xyw(1, 1, 6));
		listPanel.add(new JLabel(Messages.get(129)), cc.xy(2, 2));
		listPanel.add(listButton, cc.xy(3, 2));
		listPanel.add(listCombo, cc.xy(5, 2));

		JPanel cardPanel = new JPanel(new CardLayout());
		cardPanel.setOpaque(false);
		cardPanel.add(treePanel, "tree"); //$NON-NLS-1$
		cardPanel.add(listPanel, "list"); //$NON-NLS-1$

		((CardLayout) cardPanel.getLayout()).show(cardPanel, settings.urlView == 0 ? "tree" : "list"); //$NON-NLS-1$ //$NON-NLS-2$

		treeButton.addActionListener(new ShowListCardAction(this, cardPanel));
		listButton.addActionListener(new ShowTreeCardAction(this, cardPanel));

        // The tree popup holds CopyTreeAction items under two labels, then CopyPathAction for the
        // selected path.
        CopyPathAction copyItem0 = new CopyPathAction(this, Messages.get(118));
        JPopupMenu popupMenu = new JPopupMenu();
        JLabel label = new JLabel(Messages.get(116));
        label.setOpaque(false);
        popupMenu.add(label);
        popupMenu.add(new CopyTreeAction(this, 121, 1, 0));
        popupMenu.add(new CopyTreeAction(this, 120, 1, 1));
        label = new JLabel(Messages.get(115));
        label.setOpaque(true);
        popupMenu.add(label);
        popupMenu.add(new CopyTreeAction(this, 121, 2, 0));
        popupMenu.add(new CopyTreeAction(this, 120, 2, 1));
        popupMenu.add(new JSeparator());
        popupMenu.add(copyItem0);
        tree.addMouseListener(new TablePopupListener3(this, popupMenu));

        // One OpenItemAction instance is shared by the detail and list popups; each table gets its
        // own menu of CopyPathAction2 items.
        OpenItemAction openItem = new OpenItemAction(this, Messages.get(118));
        popupMenu = new JPopupMenu();
        label = new JLabel(Messages.get(116));
        label.setOpaque(false);
        popupMenu.add(label);
        popupMenu.add(new CopyPathAction2(this, 121, 1, 0));
        popupMenu.add(new CopyPathAction2(this, 120, 1, 1));
        popupMenu.add(new CopyPathAction2(this, 119, 1, 2));
        label = new JLabel(Messages.get(115));
        label.setOpaque(true);
        popupMenu.add(label);
        popupMenu.add(new CopyPathAction2(this, 121, 2, 0));
        popupMenu.add(new CopyPathAction2(this, 120, 2, 1));
        popupMenu.add(new CopyPathAction2(this, 119, 2, 2));
        popupMenu.add(new JSeparator());
        popupMenu.add(openItem);
        detailTable.addMouseListener(new TablePopupAdapter(popupMenu));
        
        popupMenu = new JPopupMenu();
        label = new JLabel(Messages.get(116));
        label.setOpaque(false);
        popupMenu.add(label);
        popupMenu.add(new CopyPathAction2(this, 121, 1, 0));
        popupMenu.add(new CopyPathAction2(this, 120, 1, 1));
        popupMenu.add(new CopyPathAction2(this, 119, 1, 2));
        label = new JLabel(Messages.get(115));
        label.setOpaque(true);
        popupMenu.add(label);
        popupMenu.add(new CopyPathAction2(this, 121, 2, 0));
        popupMenu.add(new CopyPathAction2(this, 120, 2, 1));
        popupMenu.add(new CopyPathAction2(this, 119, 2, 2));
        popupMenu.add(new JSeparator());
        popupMenu.add(openItem);
        listTable.addMouseListener(new TablePopupAdapter(popupMenu));
        
		JComponent tableView = previewPanel.getComponent();

		label = new JLabel(Messages.get(132));
		label.setBorder(BorderFactory.createEmptyBorder(5, 10, 5, 0));
		
		JPanel matchingPanel = new JPanel(new BorderLayout());
		matchingPanel.setOpaque(false);
		matchingPanel.add("North", label); //$NON-NLS-1$
		matchingPanel.add("Center", tableView); //$NON-NLS-1$
		
		// Zero minimum sizes let the vertical divider move fully to either edge, as JSplitPane
		// will not shrink a side below its minimum.
		cardPanel.setMinimumSize(d0);
		tableView.setMinimumSize(d0);
		matchingPanel.setMinimumSize(d0);
		
        mainSplit = new JSplitPane(JSplitPane.VERTICAL_SPLIT, true, cardPanel, matchingPanel);
        mainSplit.setBorder(BorderFactory.createEmptyBorder());
        mainSplit.setOpaque(false);
		mainSplit.setDividerSize(6);
		// The top card gets 20% of any extra height when the window grows.
		mainSplit.setResizeWeight(0.2);
		mainSplit.setDividerLocation(0.4);
		
		IconButton followLinksButton = new IconButton(IconResources.iconAt(60));
		followLinksButton.setToolTipText(Messages.get(1015));
		followLinksButton.setRolloverEnabled(true);
		followLinksButton.setOpaque(false);
		followLinksButton.addActionListener(new FollowLinksListener(thread));
		
		IntKey[] filterModes = { 
				new LabeledIntKey(1, 116), 
				new LabeledIntKey(2, 115)
		};

		JLabel filterLabel = new JLabel(Messages.get(117));
		// filterModes is indexed by defaultAction - 1, so defaultAction must be 1 or 2.
		JComboBox filterCombo = new JComboBox(new MatchableComboModel(filterModes[thread.defaultAction - 1].key, filterModes));
		filterCombo.setOpaque(false);
		JCheckBox recursiveCheck = new JCheckBox(Messages.get(114), false);
		recursiveCheck.setToolTipText(Messages.get(113));
		recursiveCheck.setOpaque(false);
		JButton okButton = new JButton(Messages.get(112));
		okButton.setOpaque(false);
		// The filter combo and recursive check box are reached only through this listener, not
		// through fields.
		okButton.addActionListener(new FilterChangeListener(this, filterCombo, recursiveCheck));
		
		layout = new FormLayout("2dlu, p, p, 5dlu, p, f:p:g, p, f:p:g, p, 10dlu", "2dlu, p, 2dlu");
		JPanel filterPanel = new JPanel(layout);
		filterPanel.setOpaque(false);
		filterPanel.add(filterLabel, cc.xy(2, 2));
		filterPanel.add(filterCombo, cc.xy(3, 2));
		filterPanel.add(recursiveCheck, cc.xy(5, 2));
		filterPanel.add(okButton, cc.xy(7, 2));
		filterPanel.add(followLinksButton, cc.xy(9, 2));
		
        // Both branches put the same three parts in North, Center and South; only the wrapper
        // differs.
        if (Platform2.nativeLook) {
            Container cp;
            (cp = getContentPane()).setLayout(new BorderLayout());
            cp.add("North", infoPane); //$NON-NLS-1$
            cp.add("Center", mainSplit); //$NON-NLS-1$
            cp.add("South", filterPanel);
        } else { // content wrapped in a panel with a resize grip
        	Container cp = new ResizeGripPanel();
            cp.add("North", infoPane); //$NON-NLS-1$
            cp.add("Center", mainSplit); //$NON-NLS-1$
            cp.add("South", filterPanel);
            
            Container contentPane;
            (contentPane = getContentPane()).setLayout(new BorderLayout());
            contentPane.add(cp, "Center"); //$NON-NLS-1$
        }

        pack();
        // Every folder is opened from the hidden root down, and row 0, the first host node, is
        // selected.
        expandAll(new TreePath(rootNode));
        tree.setSelectionRow(0);
        // setRowSelectionInterval throws on an empty table, hence the row-count check.
        if (listModel.getRowCount() > 0)
        	listTable.setRowSelectionInterval(0, 0);
	}

	/**
	 * Columns 0 and 1 get the given renderer, so the model needs at least two columns.
	 */
	private static JTable createTable(TableModelList model, TableCellRenderer renderer) {
		JTable table = new JTable(model);
		table.setShowGrid(false);
		table.setRowMargin(0);
		table.setShowHorizontalLines(false);
		table.setShowVerticalLines(false);
        table.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        // The tiny preferred viewport keeps the tables from widening the size that pack computes.
        table.setPreferredScrollableViewportSize(new Dimension(10, 20));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        table.getTableHeader().setReorderingAllowed(false);
        table.getTableHeader().setBackground(Color.WHITE);
        
        TableColumnModel cm = table.getColumnModel();
		cm.getColumn(0).setCellRenderer(renderer);
		cm.getColumn(1).setCellRenderer(renderer);
		table.setRowHeight(RowRenderer.ROW_HEIGHT + 6);
        
        return table;
	}

	/**
	 * Builds the folder tree from the entries whose hits do not exceed the limit.
	 */
	final void buildTree(Collection allEntries, int limit) {
		// A fresh root on each call drops all earlier folders and counts.
		rootNode = new FolderNode(null, "root"); //$NON-NLS-1$

		for (Iterator i = allEntries.iterator(); i.hasNext();) {
			RequestContext requestEntry = (RequestContext) i.next();
			
			if (requestEntry.hits > limit)
				continue;
			
			ArchiveReader request = requestEntry.request;
			Url url = request.getUrl();

			String key = new StringBuffer().append(url.getScheme()).append("://").append(url.getAuthority()).toString(); //$NON-NLS-1$
			FolderNode parent = rootNode.getOrCreateChild(key);
			// Decoding comes before splitting, so a %2F in the path becomes a folder boundary.
			String path = urlDecode(request.getPath());
			
			// the first char is '/'. Find '/' from index 1.
			int start = 1;
			int index;
			// Each segment ending in '/' becomes a folder and the text after the last '/' does
			// not; "/a/b/c.html" creates a and b and hangs the entry on b, while "/" leaves it on
			// the host node.
			while ((index = path.indexOf('/', start)) != -1) {
				parent = parent.getOrCreateChild(path.substring(start, index));
				start = index + 1;
			}
			parent.addLeaf(requestEntry);
		}

		// The list model is emptied and then refilled with every kept entry before states are
		// counted.
		listModel.clear();

		clearRows(rootNode);
		countStates(rootNode);
	}

	/**
	 * Converts "%xy" (xy are two hex digits) to a character, repeating while
	 * a decoded '%' is left. Example: %2A will translate to "*".
	 */
	private static String urlDecode(String instr) {
		// A string without '%' is returned unchanged as the same object.
		int pos = instr.indexOf('%', 0);
		if (pos == -1)
			return instr;

		boolean contains0025;
		do {
			int L = instr.length();
			StringBuffer sb = new StringBuffer(L);
			contains0025 = false;
			int offset = 0;
			pos = 0;
			// pos + 3 <= L ensures two characters follow the '%'; a '%' among the last two
			// characters stays as is.
			while ((pos = instr.indexOf('%', pos)) != -1 && pos + 3 <= L) {
				char ch;
				// pos moves to the first hex digit; each accepted branch overwrites dh's starting
				// value.
				int dh = ++pos;
				// A character outside 0-9, a-f, A-F abandons this '%', which stays in the output,
				// and the search resumes at the rejected character.
				if ((ch = instr.charAt(pos)) <= '9' && ch >= '0')
					dh = ch-'0';
				else if (ch >= 'a' && ch <= 'f')
					dh = ch - 'a' + 10;
				else if (ch >= 'A' && ch <= 'F')
					dh = ch - 'A' + 10; 
				else 
					continue;
				dh <<= 4;
				
				if ((ch = instr.charAt(++pos)) <= '9' && ch >= '0')
					dh += ch-'0';
				else if (ch >= 'a' && ch <= 'f')
					dh += ch - 'a' + 10;
				else if (ch >= 'A' && ch <= 'F')
					dh += ch - 'A' + 10; 
				else 
					continue;
				
				// A decoded '%' forces another pass: "%2541" becomes "%41" in the first pass and
				// "A" in the second.
				if (dh == '%')
					contains0025 = true;
				// pos is on the second digit, so pos - 2 ends the copied text just before the '%'.
				sb.append(instr.substring(offset, pos - 2)).append((char) dh);
				offset = ++pos;
			}
			// offset stays 0 when nothing was decoded, leaving instr as it was.
			if (offset != 0)
				instr = sb.append(instr.substring(offset)).toString();
		}
		while (contains0025);
		return instr;
	}

	/**
	 * Expands all folders recursively.
	 */
	final void expandAll(TreePath parent) {
		tree.expandPath(parent);

		// Each child is cast to FolderNode; leaf children are skipped, so only folders get
		// expanded.
		for (Iterator i = ((FolderNode) parent.getLastPathComponent()).iterator(); i.hasNext();) {
			FolderNode child = (FolderNode) i.next();
			if (!child.isLeaf())
				expandAll(parent.pathByAddingChild(child));
		}
	}

	/**
	 * Recomputes the match state of each entry against its filter rules
	 * and recounts the states of every folder.
	 */
	private void countStates(FolderNode node) {
		// The three tallies are reset so finish can rerun this without double counting; each
		// counts only the node's own leaves, not its subfolders.
		node.leafCount = 0;
		node.folderCount = 0;
		node.sequence = 0;

		if (node.leaves != null) {
			for (Iterator k = node.leaves.iterator(); k.hasNext();) {
				RequestContext serial = (RequestContext) k.next();
				UrlFilterSet set = serial.rules;
				ArchiveReader request = serial.request;
				Map headers = serial.params;

				// 2 and 1: full match in the black or white list,
				// 6 and 5: a match there that ignores the type
				int state;
				check: {
					// The black list is tested first, so a full black match gives 2 and a partial
					// one gives 6 without the white list ever being checked.
					if (set.blackList != null) {
						boolean partial = false;
						// Rules are scanned from last to first; class, path and name must all
						// match before type and parameters are tested.
						for (int j = set.blackList.length; j-- > 0;) {
							MediaRange part = set.blackList[j];
							if (!part.matchesClass(request.getUrl())
									|| !part.matchesPath(request.getPath())
									|| !part.matchesName(request.getFileName()))
								continue;

							// A full match needs type and parameters; otherwise a rule whose type
							// test accepts null and whose parameters match marks a partial hit
							// while the scan keeps looking for a full match.
							if (part.matchesType(request.getType())) {
								if (part.matchesParameters(request.getQuery(), headers)) {
									state = 2;
									break check;
								}
							} else if (!partial && part.matchesType(null)
									&& part.matchesParameters(request.getQuery(), headers)) {
								partial = true;
							}
						}
						if (partial) {
							state = 6;
							break check;
						}
					}
					if (set.whiteList != null) {
						boolean partial = false;
						for (int j = set.whiteList.length; j-- > 0;) {
							MediaRange part = set.whiteList[j];
							if (!part.matchesClass(request.getUrl())
									|| !part.matchesPath(request.getPath())
									|| !part.matchesName(request.getFileName()))
								continue;

							// In the white list a URL without an extension is tested as type
							// "html" instead of the request's type.
							if (part.matchesType(request.getUrl().getExtension() != null ? request.getType() : "html")) { //$NON-NLS-1$
								if (part.matchesParameters(request.getQuery(), headers)) {
									state = 1;
									break check;
								}
							} else if (!partial && part.matchesType(null)
									&& part.matchesParameters(request.getQuery(), headers)) {
								partial = true;
							}
						}
						if (partial) {
							state = 5;
							break check;
						}
					}
					// No rule in either list matched.
					state = 0;
				}

				serial.priority = state;

				// States 1 and 5 add to sequence, 2 and 6 to folderCount, and 0 to leafCount.
				switch (serial.priority) {
				case 1:
				case 5:
					node.sequence++;
					break;
				case 2:
				case 6:
					node.folderCount++;
					break;
				default:
					node.leafCount++;
				}
			}
		}

		// Subfolders are recounted after the node's own leaves.
		for (Iterator j = node.iterator(); j.hasNext();)
			countStates((FolderNode) j.next());
	}

	/**
	 * Walks the tree depth first, passing each leaf entry to listModel.setValueAt with -1 for both
	 * indices; buildTree calls it right after clearing listModel.
	 */
	private void clearRows(FolderNode node) {
		if (node.leaves != null) {
			for (Iterator k = node.leaves.iterator(); k.hasNext();) {
				listModel.setValueAt(k.next(), -1, -1);
			}
		}
		for (Iterator j = node.iterator(); j.hasNext();) {
			clearRows((FolderNode) j.next());
		}
	}

	/**
	 * Recomputes the match states and refreshes the views.
	 */
	public final void finish() {
		countStates(rootNode);

		previewPanel.table.repaint();
		tree.repaint();

		listTable.repaint();

		// Reapplies the current selection so the detail rows and path label follow the new states.
		TreePath path = tree.getSelectionPath();
		updateSelection(path);
	}

	/**
	 * Stores the view settings, closes the window and resumes the fetch thread.
	 */
	final void applyAndClose() {
		// The chosen mode's key becomes the next dialog's starting sortOrder.
		settings.filterIndex = ((IntKey)viewModeModel.getSelectedItem()).key;
		settings.subDir = showAllCheck.isSelected();
		settings.questionBounds.setBounds(getBounds());
		settings.splitTree = treeSplit.getDividerLocation();
		settings.splitFilter = mainSplit.getDividerLocation();
		// The owner's link editor table is revalidated and repainted before the window goes away.
		JComponent c = thread.owner.linkEditor.table;
		c.revalidate();
		c.repaint();
		dispose();
		// The thread is woken only after settings are stored and the window disposed.
		thread.wakeUp();
	}

	/**
	 * Sizes, places and shows the window from saved bounds; the constructor only packs it.
	 */
	public final void restoreBounds() {
		setSize(settings.questionBounds.width, settings.questionBounds.height);
		setLocation(settings.questionBounds.x, settings.questionBounds.y);

		// Saved divider positions apply only when strictly between 0 and the saved width or
		// height; splitTree 0 keeps the constructor's proportional placement.
		if (settings.splitTree > 0 && settings.splitTree < settings.questionBounds.width)
			treeSplit.setDividerLocation(settings.splitTree);
		if (settings.splitFilter > 0 && settings.splitFilter < settings.questionBounds.height)
			mainSplit.setDividerLocation(settings.splitFilter);
		setVisible(true);
	}

	/**
	 * Read-only HTML pane with extra style rules from AppSettings2 and a HyperlinkHandler2 for
	 * link clicks.
	 */
	private static JTextPane createTextPane() {
		JTextPane pane = new JTextPane();
		pane.setOpaque(false);
		pane.setContentType("text/html"); //$NON-NLS-1$

		pane.setEditable(false);
		try {
			((HTMLEditorKit) pane.getEditorKit()).getStyleSheet().loadRules(
					new StringReader(AppSettings2.getStyleRules()), null);
		} catch (Exception e) {
			// the default style sheet stays in use
		}
		pane.addHyperlinkListener(new HyperlinkHandler2());
		return pane;
	}

	final void updateSelection(TreePath path) {
		// A null path only blanks the label; the detail rows are left as they were.
		if (path == null) {
			pathLabel.setText(""); //$NON-NLS-1$
			return;
		}
		detailModel.clear();

		FolderNode node = (FolderNode)path.getLastPathComponent();
		Object[] nodes = path.getPath();
		StringBuffer buffer = new StringBuffer();
		for (int i = 1; i < nodes.length; i++)
			buffer.append(nodes[i]).append('/');
		detailRenderer.offset = buffer.length();
		pathLabel.setText(buffer.toString());
		
		// Unchecked lists only the folder's own entries; checked adds every entry below it through
		// selectRows.
		if (!showAllCheck.isSelected()) {
			if (node.leaves != null) {
				for (Iterator i = node.leaves.iterator(); i.hasNext();) {
					detailModel.addRow(i.next(), -1, -1);
				}
			}
		} else
			selectRows(node);
	}

	/**
	 * Depth first: the node's own leaves, then each subfolder's in iteration order.
	 */
	private void selectRows(FolderNode node) {
		if (node.leaves != null) {
			for (Iterator k = node.leaves.iterator(); k.hasNext();) {
				detailModel.addRow(k.next(), -1, -1);
			}
		}
		for (Iterator j = node.iterator(); j.hasNext();) {
			selectRows((FolderNode) j.next());
		}
	}
}
