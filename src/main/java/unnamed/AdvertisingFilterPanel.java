/*
 * Edits the advertising-filter part of a settings set: a checkbox turns the feature on, a left
 * table ticks named rule sets from the shared rule registry, and a right table lists the filter
 * entries those ticked sets contribute. loadSettings fills the controls from a Settings2, and
 * saveSettings writes the ticked names and the checkbox back. Any change to the ticks, and
 * loadSettings and next, go through previous(), which rebuilds the right table and reapplies the
 * current sort. ColumnClickListener shares sortColumn and sortAscending with this panel, so header
 * clicks and rebuilds keep the same order.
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
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSplitPane;
import javax.swing.JTable;
import javax.swing.table.JTableHeader;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;

public final class AdvertisingFilterPanel extends SettingsPanel2 implements ActionListener, RuleSetListener {
    private JCheckBox enableCheckBox;
    private final RuleRegistry settings;
    private JButton addButton;
    private TitledPanel helpPanel;
    private JEditorPane helpPane;
    private JLabel summaryLabel;
    private FilterTableModel ruleModel;
    private JTable ruleTable;
    private JScrollPane ruleScroll;
    private JScrollPane filterScroll;
    RowTableModel filterModel;
    JTable filterTable;
    int sortColumn;
    boolean sortAscending;
    /**
     * The enclosing filter section; its dialog is the parent for the add dialog, the one refreshed
     * when the checkbox changes, and the one cast in isModified.
     */
    private final FilterSection owner;

    public AdvertisingFilterPanel(FilterSection parent) {
        super(parent);
        this.owner = parent;
        this.settings = AdFilterRules.INSTANCE;
        this.sortColumn = 0;
        this.sortAscending = true;
    }//end construct

    public final void actionPerformed(ActionEvent event) {
        Object button = event.getSource();
        // The add button opens a UrlFilterDialog with this panel as its listener; the checkbox
        // only recolours the controls and refreshes the dialog, so the stored settings change only
        // in saveSettings.
        if (this.addButton == button) {
            new UrlFilterDialog(this.owner.dialog, this);
        } else if (this.enableCheckBox == button) {
            this.updateColors();
            this.owner.dialog.refresh();
        }
    }//end actionPerformed

    public final void previous() {
        // Rebuilds the right table from the rule sets ticked on the left, after the registry drops
        // redundant entries, then sorts it by the panel's remembered column and direction.
        List filterData = this.ruleModel.getSelectedValues();
        List targetData = this.settings.pruneRedundant(filterData);
        this.filterModel.setRows(targetData);
        this.filterModel.setRowFlag(this.sortColumn, this.sortAscending);
        FontMetrics metrics = QualifiedNameRenderer.fontMetrics;
        if (metrics != null) {
            TableColumnModel columnModel = this.filterTable.getColumnModel();
            // With 3 columns this starts at 2; the test column-- > 0 then yields 1 and 0 and
            // stops, so columns 1 and 0 get fitted.
            int column = this.filterModel.getColumnCount() - 1;

            // fit every column except the last, which takes the remaining width
            while (column-- > 0) {
                // If the model has no rows this stays -1 and is passed on as the preferred width.
                int width = -1;
                TableColumn targetColumn = columnModel.getColumn(column);
                int i = this.filterModel.getRowCount();

                int w;
                while (i-- > 0) {
                    w = metrics.stringWidth(this.filterModel.getValueAt(i, column).toString());
                    if (w > width) {
                        width = w;
                    }
                }

                targetColumn.setPreferredWidth(width);
            }
        }
    }//end previous

    protected final boolean hasTitle() {
        return false;
    }

    public final boolean shouldExpand() {
        // In business mode the panel expands and layoutPanel leaves out the help panel.
        return LicenseManager.businessMode;
    }

    protected final void layoutPanel() {
        this.enableCheckBox = OptionNode.factory.newCheckBox(this);
        this.addButton = OptionNode.factory.newButton(this);
        this.ruleModel = new FilterTableModel(this.owner.dialog, this);
        this.ruleTable = new JTable(this.ruleModel);
        TableColumn ruleColumn = this.ruleTable.getColumnModel().getColumn(0);
        // Column 0 of the rule table holds the tick box and is pinned at 20 pixels by equal
        // preferred, minimum and maximum widths.
        ruleColumn.setCellRenderer(new CheckBoxCellRenderer());
        ruleColumn.setPreferredWidth(20);
        ruleColumn.setMinWidth(20);
        ruleColumn.setMaxWidth(20);
        this.ruleTable.setShowGrid(false);
        this.ruleTable.setRowMargin(0);
        this.ruleTable.setShowHorizontalLines(false);
        this.ruleTable.setShowVerticalLines(false);
        // Selection mode 0 is single selection, and auto-resize mode 3 lets only the last column
        // absorb width changes.
        this.ruleTable.getSelectionModel().setSelectionMode(0);
        this.ruleTable.setAutoscrolls(false);
        this.ruleTable.setAutoResizeMode(3);
        this.ruleTable.setTableHeader(null);
        this.ruleTable.setPreferredScrollableViewportSize(new Dimension(10, 20));
        this.ruleScroll = new JScrollPane(this.ruleTable);
        this.ruleScroll.setOpaque(false);
        this.summaryLabel = new JLabel("Set", 0);
        this.summaryLabel.setOpaque(true);
        this.summaryLabel.setBackground(Color.WHITE);
        this.summaryLabel.setBorder(new InsetBevelBorder());
        CellConstraints cc1 = new CellConstraints();
        FormLayout layoutSummary = new FormLayout("f:p:g, 1dlu", "2dlu, p, f:p:g, 5dlu");
        JPanel filterPanelL2 = new JPanel(layoutSummary);
        filterPanelL2.setOpaque(false);
        filterPanelL2.add(this.summaryLabel, cc1.xy(1, 2));
        filterPanelL2.add(this.ruleScroll, cc1.xy(1, 3));
        this.filterModel = new UrlFilterTableModel(false);
        this.filterTable = new JTable(this.filterModel);
        this.filterTable.setShowGrid(false);
        this.filterTable.setRowMargin(0);
        this.filterTable.setShowHorizontalLines(false);
        this.filterTable.setShowVerticalLines(false);
        this.filterTable.setAutoResizeMode(3);
        this.filterTable.getSelectionModel().setSelectionMode(0);
        this.filterTable.setPreferredScrollableViewportSize(new Dimension(10, 20));
        this.filterTable.setRowHeight(QualifiedNameRenderer.fontSize + 6);
        // One renderer instance serves columns 0 to 2, so the filter model must have at least
        // three columns.
        QualifiedNameRenderer renderer = new QualifiedNameRenderer(0, ArchivalFilterDialog.PRIORITY_OPTIONS);
        TableColumnModel columnModel = this.filterTable.getColumnModel();
        columnModel.getColumn(0).setCellRenderer(renderer);
        columnModel.getColumn(1).setCellRenderer(renderer);
        columnModel.getColumn(2).setCellRenderer(renderer);
        JTableHeader header = this.filterTable.getTableHeader();
        header.setReorderingAllowed(false);
        // Header clicks change the sort through ColumnClickListener, which writes this panel's
        // sortColumn and sortAscending; reordering is disabled so the view column index read from
        // a click matches the model column.
        header.addMouseListener(new ColumnClickListener(this));
        this.filterScroll = new JScrollPane(this.filterTable);
        this.filterScroll.setOpaque(false);
        FormLayout filterPanelL3Layout = new FormLayout("2dlu, f:p:g", "2dlu, f:p:g, 5dlu");
        JPanel filterPanelL3 = new JPanel(filterPanelL3Layout);
        filterPanelL3.setOpaque(false);
        filterPanelL3.add(this.filterScroll, cc1.xy(2, 2));
        // Split orientation 1 places the rule list on the left and the filter list on the right;
        // resize weight 0.2 gives the left side a fifth of any extra width.
        JSplitPane filterSplitPanel = new JSplitPane(1, true, filterPanelL2, filterPanelL3);
        filterSplitPanel.setDividerSize(3);
        filterSplitPanel.setBorder(BorderFactory.createEmptyBorder());
        filterSplitPanel.setOpaque(false);
        filterSplitPanel.setResizeWeight(0.2);
        filterSplitPanel.setDividerLocation(0.5);
        this.helpPane = OptionNode.factory.newEditorPane(false, 0, 0);
        FormLayout helpPanelLayout = new FormLayout("p:g", "p");
        this.helpPanel = new TitledPanel(helpPanelLayout);
        this.helpPanel.add(this.helpPane, cc1.xy(1, 1));
        // Row 1 holds the description across both columns, row 2 the checkbox and add button, row
        // 3 a gap and row 4 the split pane.
        FormLayout panelLayout = new FormLayout("f:p:g, p", "p, p, 5dlu, f:p:g");
        this.panel.setLayout(panelLayout);
        this.panel.add(this.textPane, cc1.xyw(1, 1, 2));
        this.panel.add(this.enableCheckBox, cc1.xy(1, 2));
        this.panel.add(this.addButton, cc1.xy(2, 2));
        this.panel.add(filterSplitPanel, cc1.xyw(1, 4, 2));
        // When not expanding, three rows are appended so the help panel lands in row 6, between
        // two gaps.
        if (!this.shouldExpand()) {
            panelLayout.appendRow(RowSpec.decode("5dlu"));
            panelLayout.appendRow(RowSpec.decode("p"));
            panelLayout.appendRow(RowSpec.decode("3dlu"));
            this.panel.add(this.helpPanel, cc1.xyw(1, 6, 2));
        }
    }//end layoutPanel

    private void updateColors() {
        // The checkbox itself can be used only in business mode, while every other control follows
        // the checkbox state and greys its background when unticked.
        OptionNode.factory.setEnabledWithFocus(this.enableCheckBox, LicenseManager.businessMode);
        boolean ruleEnabled = this.enableCheckBox.isSelected();
        Color backColor = ruleEnabled?Color.WHITE:OptionsDialog.PANEL_COLOR;
        OptionNode.factory.setEnabledWithFocus(this.addButton, ruleEnabled);
        this.summaryLabel.setBackground(backColor);
        OptionNode.factory.setEnabledWithFocus(this.ruleTable, ruleEnabled);
        this.ruleTable.setBackground(backColor);
        this.ruleScroll.getViewport().setBackground(backColor);
        OptionNode.factory.setEnabledWithFocus(this.filterTable, ruleEnabled);
        this.filterTable.setBackground(backColor);
        this.filterTable.getTableHeader().setBackground(backColor);
        this.filterScroll.getViewport().setBackground(backColor);
    }//end updateColors

    protected final void saveSettings(Settings2 target) {
        target.dnsScripts = this.ruleModel.getSelectedNames();
        target.setUseDnsScript(this.enableCheckBox.isSelected());
    }//end saveSettings

    protected final void loadSettings(Settings2 source) {
        // Clears the flag that isModified sets, before the controls are filled from the source.
        this.checked = false;
        this.enableCheckBox.setSelected(source.useDnsScript);
        this.ruleModel.setEntries(this.settings.rules, source.dnsScripts);
        if (this.ruleModel.getRowCount() > 0) {
            this.ruleTable.setRowSelectionInterval(0, 0);
        }

        // previous needs the rule model already filled, and updateColors needs the checkbox
        // already set, hence this order.
        this.previous();
        this.updateColors();
    }//end loadSettings

    public final void next() {
        // Re-reads the registry's current rule list while keeping the names ticked now, then
        // rebuilds the right table.
        String[] rules = this.ruleModel.getSelectedNames();
        this.ruleModel.setEntries(this.settings.rules, rules);
        if (this.ruleModel.getRowCount() > 0) {
            this.ruleTable.setRowSelectionInterval(0, 0);
        }

        this.previous();
    }//end next

    public final boolean isModified(Settings2 other) {
        // The owner's dialog must be a SurfSetPanel; the comparison runs against its current set,
        // and the result is stored in checked as well as returned.
        Settings2 current = ((SurfSetPanel)this.owner.dialog).currentSet;
        return this.checked = current.useDnsScript != other.useDnsScript || Comparisons.differsObjects(current.dnsScripts, other.dnsScripts);
    }//end isModified

    public final void refreshChildren() {
        OptionNode.factory.setTextKey(this.textPane, 879);
        OptionNode.factory.setButtonKeys(this.enableCheckBox, 876, 875);
        OptionNode.factory.setButtonKeys(this.addButton, 865, 864);
        OptionNode.factory.setAccessibleNames(this.ruleTable, "Set", null);
        this.helpPanel.setTitle(788, 788);
        // The help text key comes from the license level rather than a fixed message key.
        OptionNode.factory.setTextKey(this.helpPane, GroupNode.getLicenseLevel());
    }//end refreshChildren

    public final Object getValue() {
        return "advertisingFilter";
    }

    public final int getLabelKey() {
        return 882;
    }

    public final int getTooltipKey() {
        return 880;
    }

    public final String toString() {
        return Messages.get(883);
    }

}
