/*
 * Abstract settings dialog: a tree of option nodes on the left, the selected node's panel on the
 * right, and a help, OK, apply, revert and cancel strip below. Subclasses supply the root node,
 * the help keys and the apply, revert and refresh logic. initComponents builds the widgets and
 * must run before findNode, selectNode, setButtonsEnabled, refreshState or openHelp, which use the
 * tree or the buttons. Selecting a row goes through TreeSelectionHandler to showNode, which swaps
 * in that node's panel. Revert and apply are handled in actionPerformed, while cancel, Escape and
 * the window close box all end in close.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.AWTKeyStroke;
import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.DisplayMode;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Set;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTree;
import javax.swing.KeyStroke;
import javax.swing.SwingUtilities;
import javax.swing.event.DocumentListener;
import javax.swing.tree.DefaultTreeCellRenderer;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;
import javax.swing.tree.TreeSelectionModel;

public abstract class OptionsDialog extends JDialog implements AdvancedOptionsPage, ActionListener {
    private static final Set forwardTraversalKeys = new HashSet();
    private static final Set backwardTraversalKeys = new HashSet();
    public static final AppConfig localizer = AppConfig.INSTANCE;
    private static Color backgroundColor = new Color(204,204,204);
    public TitleBar mf;
    public JTree tree;
    public JButton okButton;
    /**
     * Public listeners that subclass editors can attach to documents or action sources, so that
     * each edit or action calls refresh().
     */
    public DocumentListener documentListener = new DocumentRefreshListener(this);
    public ActionListener refreshAction = new RefreshAction2(this);
    public static final SwingFactory factory = SwingFactory.INSTANCE;
    public JSplitPane splitPane;
    private JButton helpButton;
    private JButton cancelButton;
    private JButton applyButton;
    private JButton revertButton;
    public static final Color PANEL_COLOR = new Color(240,240,240);
    private JScrollPane detailScroll;
    private JPanel detailHolder;
    /**
     * Cleared at the start of showNode and set again just before onSelected, so it is false only
     * while the detail view is being rebuilt.
     */
    public boolean updating = false;

    static {
        // Tab moves focus forward; Shift+Tab and Ctrl+Tab move it backward.
        forwardTraversalKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, 0));
        backwardTraversalKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, InputEvent.SHIFT_DOWN_MASK));
        backwardTraversalKeys.add(AWTKeyStroke.getAWTKeyStroke(KeyEvent.VK_TAB, InputEvent.CTRL_DOWN_MASK));
    }

    public OptionsDialog(JFrame par) {
        super(par);
        // The window close box ends in close(), the same as Cancel.
        addWindowListener(new WindowCloseListener3(this));
        setBackground(backgroundColor);
    }

    final void openHelp() {
        String get;
        // Assumes a row is selected.
        TreePath path = this.tree.getSelectionPath();
        OptionNode node = (OptionNode)path.getLastPathComponent();
        Object obj = node.getValue();
        // Leaf values default to null, so the enclosing group's value is used instead.
        if (obj == null)
            obj = ((OptionNode)path.getParentPath().getLastPathComponent()).getValue();
        // A null or String value is resolved together with this dialog's own help keys; any other
        // value must be a String[] of keys, resolved with a null second argument.
        if ((obj == null) || (obj instanceof String))
            get = localizer.resolveDocUrl(this.getHelpKeys(), (String)obj);
        else
            get = localizer.resolveDocUrl((String[])obj, null);
        // The resolved text is handed to ShowTextTask and runs on the event thread after pending
        // events.
        SwingUtilities.invokeLater(new ShowTextTask(get));
    }

    public void close() {
        // Hides the dialog first, then releases its native window resources.
        this.setVisible(false);
        dispose();
    }

    public final void placeWindow(WindowBounds ext) {
        // Packing first makes getHeight return the dialog's natural height.
        this.pack();
        int w = 0;
        int h = 0;
        DisplayMode vm;
        try {
            // Screen size comes from the display mode, then from the toolkit, and finally falls
            // back to 800x600 if both fail.
            vm = this.getGraphicsConfiguration().getDevice().getDisplayMode();
            w = vm.getWidth();
            h = vm.getHeight();
        } catch (Throwable e) {
            try {
                Dimension ds = this.getToolkit().getScreenSize();
                w = ds.width;
                h = ds.height;
            } catch (Throwable ignored) {
                h = 600;
                w = 800;
            }
        }

        // The dialog may use at most 85% of the screen in each direction.
        int localw = (int)(w * 0.85);
        int localh = (int)(h * 0.85);
        this.getWidth();
        int fitHeight = this.getHeight();
        if(fitHeight > localh) {
            fitHeight = localh;
        }

        // width follows the height, scaled by the screen's aspect ratio
        int tw = fitHeight;
        // Portrait screens below 0.75 divide the width by 1.4, those below 0.9 divide it by 1.25,
        // near-square screens keep it, and wider screens divide it by 0.56. For example, on
        // 1920x1080 with a packed height of 1000, the height is capped at 918 and the width
        // becomes 918/0.56 = 1639, which is then capped to 1632.
        double ratio = (double)w / (double)h;
        if(ratio < 0.75D) {
            tw = (int)(tw / 1.4D);
        } else if(ratio < 0.9D) {
            tw = (int)(tw / 1.25D);
        } else if(ratio < 1.2D) {
        } else {
            tw = (int)(tw / 0.56D);
        }

        if(tw > localw) {
            tw = localw;
        }

        // Integer.MIN_VALUE in a bounds field keeps the computed value
        if(ext.width != Integer.MIN_VALUE) {
            tw = ext.width;
        }

        int th = fitHeight;
        if(ext.height != Integer.MIN_VALUE) {
            th = ext.height;
        }

        this.setSize(tw, th);

        // Any failure while positioning is swallowed, so the size set above stays in place.
        try {
            // ex is the vertical offset that centers the dialog: for a screen height of 1080 and a
            // dialog height of 918, it is 540 - 459 = 81, clamped at 0.
            int ex = h / 2 - th / 2;
            if(ex < 0) {
                ex = 0;
            }

            // ey is the horizontal position, 30 pixels from the left unless that pushes the right
            // edge off screen. In that case the dialog sits flush with the right edge, or at 0 if
            // it is wider than the screen.
            int ey = 30;
            if(tw + 30 > w) {
                ey = w - tw;
                if(ey < 0) {
                    ey = 0;
                }
            }

            if(ext.x != Integer.MIN_VALUE) {
                ey = ext.x;
            }

            if(ext.y != Integer.MIN_VALUE) {
                ex = ext.y;
            }

            // ey holds x and ex holds y.
            this.setLocation(ey, ex);
        } catch (Throwable e) {
        }

    }

    protected abstract TreeNode createRoot();

    public abstract void refresh();

    protected abstract void onApply();

    /**
     * Searches only the root's children and their direct children, in tree order, and returns the
     * first node whose matchesId accepts v. Returns null when nothing matches.
     */
    public final OptionNode findNode(int v) {
        TreeNode root = (TreeNode)this.tree.getModel().getRoot();
        Enumeration children = root.children();
        while(children.hasMoreElements()) {
            OptionNode nextNode = (OptionNode)children.nextElement();
            if(nextNode.matchesId(v)) {
                return nextNode;
            }

            Enumeration grandChildren = nextNode.children();
            while(grandChildren.hasMoreElements()) {
                OptionNode n = (OptionNode)grandChildren.nextElement();
                if(n.matchesId(v)) {
                    return n;
                }
            }
        }
        return null;
    }

    /**
     * Revert and apply are always enabled together. The tree is repainted so its rows are redrawn
     * from the current node state.
     */
    public void setButtonsEnabled(boolean enabled) {
        factory.setEnabledWithFocus(this.revertButton, enabled);
        factory.setEnabledWithFocus(this.applyButton, enabled);
        this.tree.repaint();
    }

    public void initComponents() {
        this.mf = new TitleBar();
        this.tree = new OptionTree(this.createRoot());
        this.tree.setToolTipText("");
        this.tree.setBorder(null);
        this.tree.putClientProperty("JTree.lineStyle", "Angled");
        this.tree.setRootVisible(false);
        // Wraps the look-and-feel default renderer, which still does the actual drawing.
        this.tree.setCellRenderer(new FontTreeCellRenderer((DefaultTreeCellRenderer)this.tree.getCellRenderer()));
        TreeNode root = (TreeNode)this.tree.getModel().getRoot();
        // total ends as the number of groups plus all their children. For groups holding 2, 4 and
        // 1 children it is 3 + 7 = 10, enough rows to show everything expanded.
        int total = root.getChildCount();

        int i = total;
        OptionNode node;
        for(; i > 0; total += node.getChildCount()) {
            // Walks the groups from last to first, so expanding a row only adds rows below it and
            // leaves the earlier row indexes valid.
            node = (OptionNode)root.getChildAt(i - 1);
            if(node.shouldExpand()) {
                this.tree.expandRow(i - 1);
            }

            --i;
        }

        this.tree.setVisibleRowCount(total);
        TreeSelectionModel selectionModel = this.tree.getSelectionModel();
        // 1 is SINGLE_TREE_SELECTION, so only one node is selected at a time.
        selectionModel.setSelectionMode(1);
        selectionModel.addTreeSelectionListener(new TreeSelectionHandler(this));
        JScrollPane scroll;
        (scroll = new JScrollPane(this.tree)).setBorder(new BottomLineBorder());
        this.detailScroll = new JScrollPane();
        this.detailScroll.setBorder(new BottomLineBorder());
        this.detailScroll.setOpaque(false);
        this.detailScroll.getViewport().setOpaque(false);
        this.detailHolder = new JPanel();
        this.detailHolder.setLayout(new BorderLayout());
        this.detailHolder.add(this.mf, "North");
        // 1 is HORIZONTAL_SPLIT, with continuous layout while the divider is dragged.
        this.splitPane = new JSplitPane(1, true, scroll, this.detailHolder);
        this.splitPane.setMinimumSize(new Dimension(100, 100));
        this.splitPane.setBorder(BorderFactory.createEmptyBorder());
        this.splitPane.setOneTouchExpandable(true);
        this.splitPane.setDividerSize(7);
        HelpAction helpAction = new HelpAction(this);
        this.helpButton = new IconButton(IconResources.iconAt(60));
        this.helpButton.setToolTipText(Messages.get(1015));
        this.helpButton.setRolloverEnabled(true);
        this.helpButton.addActionListener(helpAction);
        // OK, apply and revert all report to this dialog's actionPerformed, while cancel goes
        // straight to close.
        this.okButton = factory.newButton(this);
        // Enter triggers OK.
        this.getRootPane().setDefaultButton(this.okButton);
        this.applyButton = factory.newButton(this);
        this.revertButton = factory.newButton(this);
        CloseAction closeAction = new CloseAction(this);
        this.cancelButton = factory.newButton(closeAction);
        this.cancelButton.setDefaultCapable(true);
        JComponent rp = this.getRootPane();
        // Condition 2 is WHEN_IN_FOCUSED_WINDOW, so these keys work wherever focus is inside the
        // dialog.
        rp.registerKeyboardAction(closeAction, KeyStroke.getKeyStroke(KeyEvent.VK_ESCAPE, 0), 2);
        rp.registerKeyboardAction(helpAction, KeyStroke.getKeyStroke(KeyEvent.VK_F1, 0), 2);
        rp.registerKeyboardAction(helpAction, KeyStroke.getKeyStroke(KeyEvent.VK_MINUS, InputEvent.SHIFT_MASK | InputEvent.META_MASK), 2);
        // Help sits in column 2, column 3 grows to push the buttons right, and the four buttons
        // use columns 4, 6, 8 and 10.
        FormLayout strip = new FormLayout("5dlu, min, max(p;10dlu):g, min, 10dlu, min, 10dlu, min, 10dlu, min, 10dlu", "2px, 3dlu, p, 2dlu");
        // Grouping these columns gives the four buttons equal widths.
        strip.setColumnGroups(new int[][] {{4, 6, 8, 10}});
        GripPanel bottomContainer = new GripPanel(strip);
        CellConstraints constraints = new CellConstraints();
        bottomContainer.add(this.helpButton, constraints.xy(2, 3));
        bottomContainer.add(this.okButton, constraints.xy(4, 3));
        bottomContainer.add(this.applyButton, constraints.xy(6, 3));
        bottomContainer.add(this.revertButton, constraints.xy(8, 3));
        bottomContainer.add(this.cancelButton, constraints.xy(10, 3));
        Container contentPane = this.getContentPane();
        contentPane.setLayout(new BorderLayout());
        contentPane.add(this.splitPane, "Center");
        contentPane.add(bottomContainer, "South");
    }

    protected final void showNode(OptionNode option) {
        this.updating = false;
        Component[] comps;
        // Removes everything except the title bar, so the title stays at the top while the detail
        // content is replaced.
        for (int idx = (comps = this.detailHolder.getComponents()).length; idx-- > 0; ) {
            if (comps[idx] != this.mf)
                this.detailHolder.remove(comps[idx]);
        }
        String header = option.getLabel();
        this.mf.setText(header);
        this.detailHolder.getAccessibleContext().setAccessibleName(header);
        // The node builds its panel on the first call and returns the same panel afterwards.
        JComponent node = option.createPanel();
        this.detailScroll.setViewportView(node);
        this.detailHolder.add(this.detailScroll, "Center");
        this.detailHolder.revalidate();
        this.detailHolder.repaint();
        // Each newly shown node starts scrolled to the top.
        this.detailScroll.getViewport().setViewPosition(new Point(0,0));

        this.updating = true;
        // onSelected runs after the panel is visible and updating is true again.
        option.onSelected();
    }

    /**
     * The id must match a node found by findNode. Groups report a null parent, so a group gets a
     * one-element path and a leaf gets a path of its group and itself.
     */
    public final OptionNode selectNode(int id) {
        OptionNode node = this.findNode(id);
        TreeNode parent = node.getParent();
        Object path;
        if(parent == null) {
            path = new TreePath(node);
        } else {
            TreeNode parnt = parent.getParent();
            if(parnt == null) {
                path = new TreePath(new TreeNode[]{parent, node});
            } else {
                path = new TreePath(new TreeNode[]{parnt, parent, node});
            }
        }

        this.tree.setSelectionPath((TreePath)path);
        this.tree.scrollPathToVisible((TreePath)path);
        return (OptionNode)((TreePath)path).getLastPathComponent();
    }

    public void refreshState() {
        // Reloads the button texts from their message keys and retitles the header from the
        // selected node's label, so labels can be refreshed after the texts change.
        factory.setButtonKeysNoTip(this.helpButton, -1, 1015);
        factory.setButtonKeys3(this.okButton, 1012, 1011, 1011);
        factory.setButtonKeys3(this.applyButton, 1010, 1009, 1009);
        factory.setButtonKeys3(this.revertButton, 1007, 1006, 1006);
        factory.setButtonKeys3(this.cancelButton, 1005, 1004, 1004);
        TreePath path = this.tree.getSelectionPath();
        if (path != null) {
            OptionNode obj;
            if ((obj = (OptionNode)path.getLastPathComponent()) != null)
                this.mf.setText(obj.toString());
        }
        this.tree.repaint();
    }

    protected abstract String[] getHelpKeys();

    /**
     * revertButton triggers onRevert, and applyButton triggers onApply; okButton
     * is also routed here but has no branch.
     */
    public void actionPerformed(ActionEvent e) {
        Object obj;
        if (this.revertButton == (obj=e.getSource()))
            this.onRevert();
        else if (this.applyButton == obj)
            this.onApply();
    }

    protected abstract void onRevert();
}
