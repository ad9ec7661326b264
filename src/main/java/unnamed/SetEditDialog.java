/*
 * Modal editor for named rule sets, with a list of set names on the left and the rows of the
 * selected set in a table on the right. A subclass creates it, assigns data, table and tableModel,
 * and then calls initUi. initUi dereferences those fields, builds every action, listener and
 * panel, selects the first set and shows the dialog. refreshSelection loads the selected set's
 * rows from the registry into the table model and records their formatted text as originalValue.
 * hasChanges resizes columns, marks rows that pruning drops and compares the pruned text with
 * originalValue. The save button commits any open edit, stores the rows in the registry, calls the
 * subclass save, reloads the set and notifies changeListener.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.CellEditor;
import javax.swing.DefaultCellEditor;
import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.JTextField;
import javax.swing.JTextPane;
import javax.swing.KeyStroke;
import javax.swing.ListSelectionModel;
import javax.swing.SwingUtilities;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableCellRenderer;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.Document;

/**
 * A modal dialog that shows a list of named pattern sets and a table
 * with the rows of the selected set.
 * An abstract class.<P>  Subclasses must implement
 * <ul>
 * <li> <code>protected NamePattern newItem()</code> to create a new row</li>
 * <li> <code>protected void save(String name, List rowData)</code> to save the table's data</li>
 * <li> <code>protected String[][] getRows()</code></li>
 * </ul>
 */
public abstract class SetEditDialog extends JDialog implements ActionListener {

    // --- variables ---

    /** the registry */
    public RuleRegistry data;

    /** the set name given to the constructor */
    public String name;

    /** the reference to the table */
    public JTable table;

    /** the table model which the table uses. */
    public RowTableModel tableModel;

    int index = 0;

    // --- data for the list ---
    /** the selector */
    JList list;

    /**
     * Model behind the set list, built from the registry's rule keys in initUi. JumpAction adds
     * names to it through addName and selects the index that call returns.
     */
    SortedUniqueList listModel;

    /** Save button */
    JButton saveButton;

    /** Add button */
    private JButton addButton;

    /** notified after a set has been saved */
    RuleSetListener changeListener;

    boolean enabled = true;

    /**
     * Index of the first pattern column. When it is 1, column 0 holds a non-pattern column whose
     * width hasChanges fixes to its header.
     */
    private int firstColumn = 0;

    /**
     * Formatted text of the set's pruned rows when it was loaded, or "" for an empty set.
     * hasChanges compares against it and needs it to be non-null, so refreshSelection must run
     * first.
     */
    protected String originalValue = null;

    private static SwingFactory dialogs = SwingFactory.INSTANCE;

    // --- the constructor ---

    /**
     * Construct a modal dialog.
     */
    public SetEditDialog(Dialog owner,  String title, RuleSetListener changeListener,
                         String name) {
        // Passing true makes the dialog modal.
        super(owner, title, true);
        this.changeListener = changeListener;
        this.name = name;
    }

    /**
     * Create a new row object for this Set.
     *
     * @return                   the row
     */
    protected abstract NamePattern newItem();

    /**
     * Save data for a set. Implemented by subclasses.
     *
     * @param name               the pattern set's name
     * @param rules              the rows to save
     */
    protected abstract void save(String name, List rules);


    /**
     * Implement this method to return the data for the editor.
     */
    protected abstract String[][] getRows();


    /**
     * Ask the user to input a string value for a pattern by displaying
     * a text field with the given preset value.
     * Returns the trimmed text if the user confirms, otherwise null.<p>
     *
     * @param preset             the initial value
     * @param optionType         passed on to the confirmation dialog
     * @param messageKey         the message key to display in the dialog
     * @param titleKey           the message key of the confirming option
     */
    final String promptText(String preset, int optionType,
                                   int messageKey, int titleKey) {
        // Input goes through AllowedCharsDocument, so the field only holds what that document
        // accepts.
        JTextField tf = SwingFactory.newSelectableTextField(new AllowedCharsDocument(),
                preset);
        dialogs.setFieldKeys(tf, -1, messageKey);
        // The first option label comes from titleKey and the second from message key 1005; the
        // prompt is built from messageKey and the field.
        boolean confirm = SwingFactory.confirmOption(this,
                optionType,
                new Object[]{Messages.get(messageKey), tf}, 
                new String[]{Messages.get(titleKey),
                        Messages.get(1005)});
        // A confirmed blank entry is returned as "" rather than null, so callers see null only
        // when the user declines.
        if (confirm) {
            String value = tf.getText().trim();
            return value;
        }
        return null;
    }

    // --- UI code ---

    /**
     * Build and initialize the user interface, This  code fills in the
     * data and sets the default selection.
     *
     * @param descKey            the message key for the description string
     * @param firstColumn        the index of the first pattern column
     */
    public final void initUi(int descKey, int firstColumn) {
        // Stored before the columns are set up, because hasChanges reads it to decide which
        // columns to size.
        this.firstColumn = firstColumn;

        // Every action receives this dialog and works on its list, listModel or table.
        JumpAction jumpAction = new JumpAction(this, Messages.get(1028));
        DeleteFilterAction deleteFilterAction = new DeleteFilterAction(this,
                                     Messages.get(1020));
        RenameFilterAction renameFilterAction = new RenameFilterAction(this,
                                     Messages.get(1024));

        final JPopupMenu filterMenu = new JPopupMenu();
        filterMenu.add(jumpAction);
        filterMenu.add(deleteFilterAction);
        filterMenu.add(renameFilterAction);

        // Jump and delete are shown both as buttons and as entries in the list's popup menu,
        // sharing the same action objects.
        final JButton jumpButton = SwingFactory.newButtonAction(jumpAction);
        dialogs.setButtonKeys3(jumpButton, -1, 1027,
                               1027);

        final JButton deleteFilterButton =
                SwingFactory.newButtonAction(deleteFilterAction);

        final InsertRowAction2 insertRowAction = new InsertRowAction2(this,
                      Messages.get(863));
        final DuplicateRowAction duplicateRowAction =
                new DuplicateRowAction(this, Messages.get(61));
        DeleteRowsAction deleteRowsAction = new DeleteRowsAction(this,
                                     Messages.get(1020));
        final EditCellAction2 editCellAction = new EditCellAction2(this,
                                     Messages.get(56));
        SelectAllRowsAction2 selectAllRowsAction = new SelectAllRowsAction2(this,
                                     Messages.get(57));

        JPopupMenu rowMenu = new JPopupMenu();
        rowMenu.add(insertRowAction);
        rowMenu.add(duplicateRowAction);
        rowMenu.add(deleteRowsAction);
        rowMenu.add(editCellAction);
        rowMenu.addSeparator();
        rowMenu.add(selectAllRowsAction);

        JButton insertRowButton = SwingFactory.newButtonAction(insertRowAction);
        JButton deleteRowsButton = SwingFactory.newButtonAction(deleteRowsAction);
        // actionPerformed recognises the save button by reference, so this field must hold the
        // same instance that is added to the panel.
        saveButton = SwingFactory.newHelpButton(SetEditDialog.this);

        // table must already be assigned by the subclass, or this first use throws.
        table.setShowGrid(false);
        table.setRowMargin(0);
        table.setShowHorizontalLines(false);
        table.setShowVerticalLines(false);
        table.getSelectionModel().setSelectionMode(
                ListSelectionModel.MULTIPLE_INTERVAL_SELECTION);
        table.setPreferredScrollableViewportSize(new Dimension(10, 20));
        table.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        // Row height follows the renderer's font size plus 6 pixels of padding.
        table.setRowHeight(QualifiedNameRenderer.fontSize + 6);

        // The row actions are passed to the table's selection listener, so they can track the row
        // selection.
        table.getSelectionModel().addListSelectionListener(
                                         new SelectionStateListener(SetEditDialog.this,
                                         insertRowAction,
                                         deleteRowsAction,
                                         editCellAction));

        final MouseListener recMouseListener = new TablePopupListener2(SetEditDialog.this, rowMenu);
        table.addMouseListener(recMouseListener);

        addButton = new IconButton(IconResources.iconAt(60));
        addButton.setRolloverEnabled(true);
        // Clicks reach actionPerformed, whose addButton branch defers a LoadSavedRunnable.
        addButton.addActionListener(this);
        addButton.setOpaque(false);
        dialogs.setButtonKeys3(addButton, -1, 1015, 1015);

        // --- build list ---

        listModel = new SortedUniqueList(data.rules.keySet());
        // data must already be assigned, because the list model is built from data.rules keys.
        list = new JList(listModel);
        list.getSelectionModel().setSelectionMode(
                ListSelectionModel.SINGLE_SELECTION);
        list.setVisibleRowCount(1);
        
        list.getSelectionModel().addListSelectionListener(new SelectionChangeListener(SetEditDialog.this));
        final MouseListener listListener = new ListPopupListener(SetEditDialog.this, filterMenu);
        list.addMouseListener(listListener);
        // Binds F2 on the focused list to the rename action. Any Throwable is swallowed so that a
        // binding failure does not stop the rest of the UI from being built.
        try {
            list.getInputMap(JComponent.WHEN_FOCUSED).put(KeyStroke.getKeyStroke(
                    KeyEvent.VK_F2, 0), "edit");
            list.getActionMap().put("edit", renameFilterAction);
        } catch (Throwable t) {
        }

        final JScrollPane listScroll = new JScrollPane(list);
        listScroll.getViewport().setBackground(Color.WHITE);
        // The listener is also on the viewport, so clicks in the empty area below the names still
        // open the set menu.
        listScroll.getViewport().addMouseListener(listListener);
        listScroll.setAutoscrolls(false);
        listScroll.setOpaque(false);
        final JLabel setLabel = new JLabel("Set", JLabel.CENTER);
        setLabel.setOpaque(true);
        setLabel.setBackground(Color.WHITE);
        setLabel.setBorder(new InsetBevelBorder());

        dialogs.setAccessibleNames(list, "Set", null);

        final CellConstraints c = new CellConstraints();
        final FormLayout l1 = new FormLayout("p, 10dlu, p, f:p:g, 1dlu",
                "2dlu, p, f:p:g, 3dlu, p, 5dlu");
        // Columns 1 and 3 are grouped, so the jump and delete buttons get equal widths.
        l1.setColumnGroups(new int[][]{{1, 3}});
        final JPanel p1 = new JPanel(l1);
        p1.setOpaque(false);
        p1.add(setLabel, c.xyw(1, 2, 4));
        p1.add(listScroll, c.xyw(1, 3, 4));
        p1.add(jumpButton, c.xy(1, 5));
        p1.add(deleteFilterButton, c.xy(3, 5));


        // --- build table ---

        final TableColumnModel columnModel = table.getColumnModel();

        // One renderer serves all three pattern columns. Its mode is firstColumn, so a firstColumn
        // of 0 selects the mode-0 column layout.
        final QualifiedNameRenderer dotRenderer =
                new QualifiedNameRenderer(firstColumn, ArchivalFilterDialog.PRIORITY_OPTIONS);
        final FocusListener focusListener = new EditorFocusListener2(this);
        // --- customize columns for input
        setupColumn(columnModel.getColumn(firstColumn),
                new AlnumNormalizer(),
                dotRenderer, focusListener);
        // The three pattern columns are offset from firstColumn, and each one gets its own
        // normalizing Document for editing.
        setupColumn(columnModel.getColumn(firstColumn + 1),
                new PathNormalizer(),
                dotRenderer, focusListener);
        setupColumn(columnModel.getColumn(firstColumn + 2),
                new NoSlashNormalizer(),
                dotRenderer, focusListener);

        final JTableHeader tableHeader = table.getTableHeader();
        tableHeader.setReorderingAllowed(false);
        tableHeader.setBackground(Color.WHITE);
        tableHeader.addMouseListener(new ColumnSortListener2(this));
        // Edits to the model are reported to ModelChangeListener.
        tableModel.addTableModelListener(new ModelChangeListener(SetEditDialog.this));
        final JScrollPane tableScrollPane = new JScrollPane(table);

        tableScrollPane.getViewport().setBackground(Color.WHITE);
        tableScrollPane.getViewport().addMouseListener(recMouseListener);
        tableScrollPane.setOpaque(false);
        final FormLayout l2 = new FormLayout("2dlu, p, 10dlu, p, 10dlu, p, 10dlu, f:p:g, p, 2dlu",
                "2dlu, f:p:g, 3dlu, p, 5dlu");
        // Columns 2, 4 and 6 are grouped, so the insert, delete and save buttons get equal widths.
        l2.setColumnGroups(new int[][]{{2, 4, 6}});
        final JPanel p2 = new JPanel(l2);
        p2.setOpaque(false);
        p2.add(tableScrollPane, c.xyw(2, 2, 9));
        p2.add(insertRowButton, c.xy(2, 4));
        p2.add(deleteRowsButton, c.xy(4, 4));
        p2.add(saveButton, c.xy(6, 4));
        p2.add(addButton, c.xy(9, 4));

        JTextPane desc = SwingFactory.newHtmlPane();
        dialogs.setTextKey(desc, descKey);

        // Zero minimum sizes let the split divider move all the way to either side.
        Dimension min = new Dimension(0, 0);
        p1.setMinimumSize(min);
        p2.setMinimumSize(min);
        JSplitPane split = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, p1, p2);
        split.setDividerSize(3);
        split.setBorder(BorderFactory.createEmptyBorder());
        split.setOpaque(false);
        // 20% of any extra width goes to the list side and 80% to the table side.
        split.setResizeWeight(0.2);
        split.setDividerLocation(0.5);

        final FormLayout l3 = new FormLayout("3dlu, f:p:g, 2dlu",
                "p, f:p:g");
        final Container p3 = new ResizeGripPanel(l3);
        p3.add(desc, c.xy(2, 1));
        p3.add(split, c.xy(2, 2));

        final Container c1 = getContentPane();
        c1.setLayout(new BorderLayout());
        c1.add(BorderLayout.CENTER, p3);

        // Ensures there is always an entry to select: with no stored sets, a null name is added as
        // a placeholder and selected.
        if (listModel.getSize() > 0) {
            list.setSelectedIndex(0);
        } else {
            listModel.addName(null);
            list.setSelectedIndex(0);
        }
        pack();
        // Replaces the packed size with a fixed 790x300 window.
        setSize(790, 300);
        setVisible(true);
        desc.grabFocus();
    }

    // --- cell setup for the normalizing editors ---
    public static void setupColumn(TableColumn col, Document doc,
            TableCellRenderer dotRenderer, FocusListener focusListener) {
        // Sets up one column: the shared renderer for display, and an editor whose text field uses
        // the given Document so typed text passes through that normalizer. The column's header
        // text is also applied to the editor field.
        col.setCellRenderer(dotRenderer);
        JTextField editor = SwingFactory.newTextFieldWithDoc(doc, "", 20);
        dialogs.setFieldText(editor, (String) col.getHeaderValue());
        editor.setBorder(BorderFactory.createLineBorder(Color.BLACK));
        col.setCellEditor(new DefaultCellEditor(editor));
        editor.addFocusListener(focusListener);
    }

    /**
     * Save the selected set, or handle the add button.
     */
    public void actionPerformed(ActionEvent ev) {
        Object source = ev.getSource();
        if (saveButton == source) {
            List rows = null;

            CellEditor cellEdit = table.getCellEditor();
            if (cellEdit != null) {
                // Commits an open cell edit first, so the value being typed is included in the
                // saved rows.
                cellEdit.stopCellEditing();
            }

            rows = tableModel.getRows();

            // Assumes a set is selected in the list; with no selection, current is null and
            // toString throws.
            Object current = list.getSelectedValue();
            String setName = current.toString();

            // The registry is updated before the subclass save. refreshSelection then reloads the
            // set from the registry, which resets originalValue so hasChanges reports no change
            // after a save.
            data.putRules(setName, rows);

            save(setName, rows);
            refreshSelection();

            changeListener.next();
        } else if (addButton == source) {
            // Deferred with invokeLater, so the runnable runs after the current event has
            // finished.
            SwingUtilities.invokeLater(new LoadSavedRunnable(SetEditDialog.this));
        }
    }

    /**
     * Loads the selected set into the table. If the selection is out of range, it selects index 0
     * when the list is not empty and returns without loading.
     */
    final void refreshSelection() {
        int selIndex = list.getSelectedIndex();
        if (selIndex == -1 || selIndex < 0 || selIndex >= listModel.getSize()) {
            if (listModel.getSize() > 0) {
                list.setSelectedIndex(0);
            }
            return;
        }

        // The list entries are cast to String, so the list model must hold set names as strings.
        String currentSet = (String) listModel.getElementAt(selIndex);
        List data = this.data.getRules(currentSet);
        // A set that is missing or empty gets one fresh row from newItem, with originalValue set
        // to "".
        if (data == null) {
            data = new ArrayList();
        }

        if (data.isEmpty()) {
            data.add(newItem());
            originalValue = "";
        } else {
            // originalValue is computed from the pruned rows, the same way hasChanges computes its
            // comparison text, so an unchanged set compares equal.
            originalValue = formatList(this.data.pruneRedundant(data));
        }

        tableModel.setRows(data);
        // Selects the first row; data holds at least one row here, so row 0 always exists.
        table.setRowSelectionInterval(0, 0);
    }

    /**
     * Extract a set into a plain text list, one line for each
     * row whose isUsable() holds.
     *
     * @param list the set
     */
    protected String formatList(List list) {
        // Builds the text that the change check compares. Rows whose isUsable() is false are
        // skipped, and each usable row's toString is followed by "\r\n". For example, two usable
        // rows printing "a" and "b" give "a\r\nb\r\n"; a null list gives "".
        if (list == null) {
            return "";
        }
        StringBuffer list_ = new StringBuffer(1000);
        for (Iterator iter = list.iterator(); iter.hasNext();) {
            NamePattern rule = (NamePattern) iter.next();
            if (rule.isUsable()) {
                list_.append(rule).append("\r\n");
            }
        }
        return list_.toString();
    }

    /**
     * Adjust the column widths, mark the rows that pruning removes and
     * tell whether the set differs from the value it was loaded with.
     */
    final boolean hasChanges() {
        // Column widths are adjusted only when the renderer's shared metrics exist; the marking
        // and comparison below run either way.
        FontMetrics fontMetrics = QualifiedNameRenderer.fontMetrics;
        if (fontMetrics != null) {
            TableColumnModel tabCols = table.getColumnModel();
            int rowcount = tableModel.getRowCount();
            // For example, a header 40 pixels wide gives column 0 a preferred and maximum width of
            // 50.
            if (firstColumn == 1) {
                TableColumn col = tabCols.getColumn(0);
                int maxWidth = fontMetrics.stringWidth(
                        col.getHeaderValue().toString()) + 10;
                col.setPreferredWidth(maxWidth);
                col.setMinWidth(10);
                col.setMaxWidth(maxWidth);
            }

            // colNum is decremented inside getColumn, so the columns sized run from count-2 down
            // to firstColumn. For example, with 4 columns and firstColumn 0, columns 2, 1 and 0
            // are sized and column 3 is left alone.
            for (int colNum = tableModel.getColumnCount() - 1;
                 colNum > firstColumn;) {

                int maxWidth = -1;
                TableColumn col = tabCols.getColumn(--colNum);
                int index = rowcount;
                // Each sized column gets the width of its widest cell text; with no rows, the
                // preferred width stays at -1.
                while (index-- > 0) {
                    Object tableValue = tableModel.getValueAt(index, colNum);
                    int width = fontMetrics.stringWidth(tableValue.toString());
                    if (width > maxWidth) maxWidth = width;
                }
                col.setPreferredWidth(maxWidth);
            }
        }

        // mark every row, then unmark the rows that survive pruning
        for (Iterator iter = tableModel.getRows().iterator(); iter.hasNext();) {
            NamePattern rec = (NamePattern) iter.next();
            rec.dotted = true;
        }
        // Rows are matched by reference (==). A row is unmarked only if the very same object
        // appears in the pruned list, and marked rows paint in highlightColor. For example, rows
        // A, B and C pruned to A and C leave only B marked.
        List sorted = data.pruneRedundant(tableModel.getRows());
        String sortedValue = null;

        // A null pruning result leaves every row marked and sortedValue null, so the comparison
        // below reports a change.
        if (sorted != null) {
            sortedValue = formatList(sorted);
            for (Iterator iter2 = sorted.iterator(); iter2.hasNext();) {
                NamePattern rec1 = (NamePattern) iter2.next();
                for (Iterator iter3 = tableModel.getRows().iterator();
                     iter3.hasNext();) {
                    Object rec2 = iter3.next();
                    if (rec1 == rec2) {
                        rec1.dotted = false;
                        break;
                    }
                }
            }
        }
        table.repaint();

        // Returns true when the pruned text differs from the text recorded at load time;
        // originalValue must not be null here.
        if ((!originalValue.equals(sortedValue))) {
            return true;
        }
        return false;
    }
}
