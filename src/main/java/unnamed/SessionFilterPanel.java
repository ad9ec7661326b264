/*
 * Builds an options page where ticked rule sets feed a sortable five-column rule table, governed
 * by one checkbox and a chooser button. layoutPanel creates the widgets once. loadSettings fills
 * the checkbox and set list from a Settings2, rebuilds the rule table through previous() and
 * recolours. saveSettings writes the ticked names to ipScripts, and isModified compares them with
 * the owning dialog's current set. The chooser and tables are enabled only in business mode with
 * the checkbox ticked.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

final class SessionFilterPanel extends SettingsPanel2 implements ActionListener,
    RuleSetListener
{

    /**
     * Owning section; its dialog is given to the chooser and the set model, refreshed on a toggle
     * and read for currentSet.
     */
    private final FilterSection parent5;
    /**
     * Registry fixed to SessionTokenRules.INSTANCE; its rules fill the set list and its
     * pruneRedundant filters the rows shown.
     */
    private final RuleRegistry settings;
    private JCheckBox enabledBox;
    private JButton chooseButton;
    private JLabel setLabel;
    /**
     * Ticked rows give the names saved to ipScripts and the values whose rules fill the right
     * table.
     */
    private FilterTableModel entryModel;
    private JTable setTable;
    RowTableModel dataModel;
    JTable dataTable;
    /**
     * Sort column and direction that previous() reapplies on every rebuild; package-visible,
     * starting at column 0 ascending.
     */
    int sortIndex = 0;
    boolean sortAscending = true;
    private JScrollPane setScroll;
    private JScrollPane dataScroll;
    private TitledPanel footerPanel;
    private JEditorPane helpPane;

    SessionFilterPanel(FilterSection parent2) {
        super(parent2);
        this.parent5 = parent2;
        this.settings = SessionTokenRules.INSTANCE;
    }

    /**
     * Events from any source other than the chooser button and the checkbox are ignored.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();
        if( chooseButton == source ) {
            new SessionFilterDialog(parent5.dialog, this);
        } else if( enabledBox == source ) {
            updateColors();
            parent5.dialog.refresh();
        }
    }

    @Override
    protected boolean hasTitle() {
        return false;
    }

    @Override
    protected void layoutPanel() {
        enabledBox = OptionNode.factory.newCheckBox(this);

        chooseButton = OptionNode.factory.newButton(this);

        entryModel = new FilterTableModel(parent5.dialog, this);
        setTable = new JTable(entryModel);

        // Fixes the tick column at 20 pixels, so auto-resize gives spare width to the last column.
        TableColumn column = setTable.getColumnModel().getColumn(0);
        column.setCellRenderer(new CheckBoxCellRenderer());
        column.setPreferredWidth(20);
        column.setMinWidth(20);
        column.setMaxWidth(20);

        setTable.setShowGrid(false);
        setTable.setRowMargin(0);
        setTable.setShowHorizontalLines(false);
        setTable.setShowVerticalLines(false);
        setTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        setTable.setAutoscrolls(false);
        setTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        // The set table has no header; setLabel is laid out above it as its caption.
        setTable.setTableHeader(null);
        // The tiny preferred viewport lets the split pane and the growing row set the real size
        // instead of the row count.
        setTable.setPreferredScrollableViewportSize(new Dimension(10, 20));
        setScroll = new JScrollPane(setTable);
        setScroll.setOpaque(false);

        setLabel = new JLabel("Set", SwingConstants.CENTER);
        setLabel.setOpaque(true);
        setLabel.setBackground(Color.WHITE);
        setLabel.setBorder(new InsetBevelBorder());

        CellConstraints cc = new CellConstraints();
        FormLayout layout = new FormLayout("f:p:g, 1dlu", "2dlu, p, f:p:g, 5dlu");
        JPanel tempPanel = new JPanel(layout);
        tempPanel.setOpaque(false);
        tempPanel.add(setLabel, cc.xy(1, 2));
        tempPanel.add(setScroll, cc.xy(1, 3));

        dataModel = new SessionFilterTableModel(false);
        dataTable = new JTable(dataModel);

        dataTable.setShowGrid(false);
        dataTable.setRowMargin(0);
        dataTable.setShowHorizontalLines(false);
        dataTable.setShowVerticalLines(false);
        dataTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        dataTable.setPreferredScrollableViewportSize(new Dimension(10, 20));
        dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        dataTable.setRowHeight(QualifiedNameRenderer.fontSize + 6);

        TableColumnModel columnModel = dataTable.getColumnModel();
        // One renderer instance serves all five columns.
        QualifiedNameRenderer renderer = new QualifiedNameRenderer(0, ArchivalFilterDialog.PRIORITY_OPTIONS);
        columnModel.getColumn(0).setCellRenderer(renderer);
        columnModel.getColumn(1).setCellRenderer(renderer);
        columnModel.getColumn(2).setCellRenderer(renderer);
        columnModel.getColumn(3).setCellRenderer(renderer);
        columnModel.getColumn(4).setCellRenderer(renderer);

        JTableHeader header = dataTable.getTableHeader();

        // Reordering is off, so a view column index clicked in the header always equals the model
        // column index.
        header.setReorderingAllowed(false);
        header.addMouseListener(new SessionColumnClickListener(this));

        dataScroll = new JScrollPane(dataTable);
        dataScroll.setOpaque(false);

        layout = new FormLayout("2dlu, f:p:g", "2dlu, f:p:g, 5dlu");
        JPanel tempPanel2 = new JPanel(layout);
        tempPanel2.setOpaque(false);
        tempPanel2.add(dataScroll, cc.xy(2, 2));

        JSplitPane listSplitPane = new JSplitPane(JSplitPane.HORIZONTAL_SPLIT, true, tempPanel, tempPanel2);
        listSplitPane.setDividerSize(3);
        listSplitPane.setBorder(BorderFactory.createEmptyBorder());
        listSplitPane.setOpaque(false);
        // Resize weight 0.2 gives the set list a fifth of any extra width and the rule table the
        // rest.
        listSplitPane.setResizeWeight(0.2);
        listSplitPane.setDividerLocation(0.5);

        helpPane = OptionNode.factory.newEditorPane(false, 0, 0);

        layout = new FormLayout("p:g", "p");
        footerPanel = new TitledPanel(layout);
        footerPanel.add(helpPane, cc.xy(1, 1));

        // Four rows: text, then the checkbox and chooser side by side, a 5dlu gap and the growing
        // split-pane row.
        layout = new FormLayout("p:g, p", "p, p, 5dlu, f:p:g");
        panel.setLayout(layout);
        panel.add(textPane, cc.xyw(1, 1, 2));
        panel.add(enabledBox, cc.xy(1, 2));
        panel.add(chooseButton, cc.xy(2, 2));
        panel.add(listSplitPane, cc.xyw(1, 4, 2));

        // Outside business mode rows 5 to 7 are appended, and the help footer takes row 6 between
        // the two gaps.
        if( !LicenseManager.businessMode ) {
            layout.appendRow(RowSpec.decode("5dlu"));
            layout.appendRow(RowSpec.decode("p"));
            layout.appendRow(RowSpec.decode("3dlu"));
            panel.add(footerPanel, cc.xyw(1, 6, 2));
        }

    }

    /**
     * Rebuilds the right table from the ticked sets after pruneRedundant, then reapplies the
     * stored sort and resizes columns; it reads the set list, so it must run after that list is
     * filled.
     */
    @Override
    public void previous() {
        dataModel.setRows(settings.pruneRedundant(entryModel.getSelectedValues()));
        dataModel.setRowFlag(sortIndex, sortAscending);
        layoutColumns();
    }

    // Sizes every column except the last to its widest cell.
    private void layoutColumns() {
        FontMetrics metrics = QualifiedNameRenderer.fontMetrics;
        if( metrics != null ) {
            TableColumnModel columnModel = dataTable.getColumnModel();
            int col = dataModel.getColumnCount() - 1;
            while( col-- > 0 ) {
                // With no rows maxWidth stays -1, and TableColumn.setPreferredWidth clamps it up
                // to the column's minimum width.
                int maxWidth = -1;
                TableColumn column = columnModel.getColumn(col);
                int row = dataModel.getRowCount();
                while( row-- > 0 ) {
                    int cellWidth = metrics.stringWidth(dataModel.getValueAt(row, col).toString());
                    if( cellWidth > maxWidth ) {
                        maxWidth = cellWidth;
                    }
                }
                column.setPreferredWidth(maxWidth);
            }
        }
    }

    /**
     * Rebuilds the set list from the registry's current rules, keeps the same sets ticked by name,
     * reselects the first row if there is one and then refreshes the rule table.
     */
    @Override
    public void next() {
        String[] names = entryModel.getSelectedNames();
        entryModel.setEntries(settings.rules, names);

        if( entryModel.getRowCount() > 0 ) {
            setTable.setRowSelectionInterval(0, 0);
        }

        previous();
    }

    private void updateColors() {
        // Business mode and the checkbox must both hold; for example, a ticked checkbox outside
        // business mode still disables the chooser and tables and paints them PANEL_COLOR.
        boolean enabled = LicenseManager.businessMode && enabledBox.isSelected();
        Color color = enabled ? Color.WHITE : OptionsDialog.PANEL_COLOR;

        SwingFactory.setEnabledWithFocus(chooseButton, enabled);

        setLabel.setBackground(color);
        SwingFactory.setEnabledWithFocus(setTable, enabled);
        setTable.setBackground(color);
        setScroll.getViewport().setBackground(color);

        SwingFactory.setEnabledWithFocus(dataTable, enabled);
        dataTable.setBackground(color);
        dataTable.getTableHeader().setBackground(color);
        dataScroll.getViewport().setBackground(color);
    }

    /**
     * ipScripts receives the names of the ticked sets; the flag goes through setUseIpScript and is
     * read back from useIpScript.
     */
    @Override
    protected void saveSettings(Settings2 entry) {
        entry.ipScripts = entryModel.getSelectedNames();
        entry.setUseIpScript(enabledBox.isSelected());
    }

    /**
     * checked is cleared first. setSelected fires no ActionEvent, so updateColors is called
     * explicitly, last, once the checkbox and the rule table are set.
     */
    @Override
    protected void loadSettings(Settings2 entry) {
        checked = false;
        enabledBox.setSelected(entry.useIpScript);
        entryModel.setEntries(settings.rules, entry.ipScripts);
        if( entryModel.getRowCount() > 0 ) {
            setTable.setRowSelectionInterval(0, 0);
        }
        previous();
        updateColors();
    }

    @Override
    protected boolean isModified(Settings2 entry) {
        // Reaching currentSet requires the owning dialog to be a SurfSetPanel; otherwise the cast
        // throws ClassCastException.
        Settings2 other = ((SurfSetPanel) parent5.dialog).currentSet;
        checked = other.useIpScript != entry.useIpScript
            || Comparisons.differsObjects(other.ipScripts, entry.ipScripts);
        // The result is also kept in checked, which loadSettings resets to false.
        return checked;
    }

    /**
     * Labels come from numeric message keys; the help text key comes from the license level.
     */
    @Override
    public void refreshChildren() {
        OptionNode.factory.setTextKey(textPane, 870);
        OptionNode.factory.setButtonKeys(enabledBox, 867,
            866);
        OptionNode.factory.setButtonKeys(chooseButton, 865,
            864);
        OptionNode.factory.setAccessibleNames(setTable, "Set", null);
        footerPanel.setTitle(788, 788);
        OptionNode.factory.setTextKey(helpPane, GroupNode.getLicenseLevel());
    }

    /**
     * Identifier of this page; getTooltipKey, getLabelKey and toString supply its message keys and
     * display name.
     */
    public Object getValue() {
        return "sessionFilter";
    }

    public int getTooltipKey() {
        return 871;
    }

    public int getLabelKey() {
        return 873;
    }

    @Override
    public String toString() {
        return Messages.get(874);
    }

}
