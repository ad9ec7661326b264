/*
 * Builds an options page whose left table lists rule sets with tick boxes and whose right table
 * shows the pruned rules of the ticked sets, sorted by a stored column and direction. layoutPanel
 * creates every widget once. loadSettings then fills the checkboxes and the set list from a
 * Settings2, rebuilds the rule table through previous() and recolours. saveSettings writes the
 * state back, and isModified compares a Settings2 with the owning dialog's current set. Enabling
 * cascades: enabledBox gates everything, business mode also gates pinnedBox and flagBox, and
 * flagBox also gates the chooser button and both tables.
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

/**
 * Settings page for archival filtering: option checkboxes, a list of rule sets to tick, and a
 * sortable table of the rules those sets contain. Reads and writes its state through Settings2.
 */
final class ArchivalFilterPanel extends SettingsPanel2 implements ActionListener,
    RuleSetListener
{

    /**
     * Owning section; its dialog opens the chooser, is refreshed after a toggle and supplies the
     * current set that isModified compares against.
     */
    private final FilterSection parent4;
    /**
     * Registry fixed to WhitelistRules.INSTANCE; its rules fill the set list and its
     * pruneRedundant filters the rows shown on the right.
     */
    private final RuleRegistry settings;
    private JCheckBox enabledBox;
    private JCheckBox pinnedBox;
    private JCheckBox lockedBox;
    private JCheckBox flagBox;
    private JButton chooseButton;
    private JLabel setLabel;
    /**
     * Model of the left table; its ticked rows give both the names saved to scriptUrls and the
     * values whose rules fill the right table.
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

    ArchivalFilterPanel(FilterSection parent2) {
        super(parent2);
        this.parent4 = parent2;
        this.settings = WhitelistRules.INSTANCE;
    }

    /**
     * Only enabledBox, flagBox and chooseButton report here, because pinnedBox and lockedBox were
     * given the dialog's refreshAction; so the else branch serves the two gating checkboxes.
     */
    @Override
    public void actionPerformed(ActionEvent evt) {
        Object source = evt.getSource();

        if( chooseButton == source ) {
            // The new dialog is handed this panel and is not stored here.
            new ArchivalFilterDialog(parent4.dialog, this);
        } else {
            updateColors();
            parent4.dialog.refresh();
        }
    }

    @Override
    protected boolean hasTitle() {
        return false;
    }

    @Override
    protected void layoutPanel() {
        enabledBox = OptionNode.factory.newCheckBox(this);
        // These two boxes report to the dialog's refreshAction, not to this panel, so toggling
        // them recolours nothing.
        pinnedBox = OptionNode.factory.newCheckBox(parent4.dialog.refreshAction);
        lockedBox = OptionNode.factory.newCheckBox(parent4.dialog.refreshAction);
        flagBox = OptionNode.factory.newCheckBox(this);
        chooseButton = OptionNode.factory.newButton(this);

        entryModel = new FilterTableModel(parent4.dialog, this);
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
        // The tiny preferred viewport lets the split pane and the growing form row set the real
        // size instead of the row count.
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

        dataModel = new ArchivalFilterTableModel(false);
        dataTable = new JTable(dataModel);
        TableColumnModel columnModel = dataTable.getColumnModel();
        QualifiedNameRenderer renderer = new QualifiedNameRenderer(1, ArchivalFilterDialog.PRIORITY_OPTIONS);
        columnModel.getColumn(0).setCellRenderer(renderer);
        columnModel.getColumn(1).setCellRenderer(renderer);
        columnModel.getColumn(2).setCellRenderer(renderer);
        columnModel.getColumn(3).setCellRenderer(renderer);
        dataTable.setShowGrid(false);
        dataTable.setRowMargin(0);
        dataTable.setShowHorizontalLines(false);
        dataTable.setShowVerticalLines(false);
        dataTable.setRowHeight(QualifiedNameRenderer.fontSize + 6);
        dataTable.getSelectionModel().setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
        dataTable.setPreferredScrollableViewportSize(new Dimension(10, 20));
        dataTable.setAutoResizeMode(JTable.AUTO_RESIZE_LAST_COLUMN);
        JTableHeader header = dataTable.getTableHeader();
        header.setReorderingAllowed(false);
        // Reordering is off, so a view column index clicked in the header always equals the model
        // column index.
        header.addMouseListener(new ArchivalColumnClickListener(this));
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

        // Eleven rows: text, enabledBox, then the pinned, locked and flag-plus-chooser rows
        // separated by 3dlu gaps, and the growing row 10 for the split pane; the 10dlu first
        // column indents the dependent controls.
        layout = new FormLayout("10dlu, p:g, p", "p, p, 3dlu, p, 3dlu, p, 3dlu, p, 10dlu, f:p:g, 3dlu");
        panel.setLayout(layout);
        panel.add(textPane, cc.xyw(1, 1, 3));
        panel.add(enabledBox, cc.xyw(1, 2, 3));
        panel.add(pinnedBox, cc.xyw(2, 4, 2));
        panel.add(lockedBox, cc.xyw(2, 6, 2));
        panel.add(flagBox, cc.xy(2, 8));
        panel.add(chooseButton, cc.xy(3, 8));
        panel.add(listSplitPane, cc.xyw(1, 10, 3));

        // Outside business mode three rows are appended as rows 12 to 14, and the help footer goes
        // in row 13 between the two gaps.
        if( !LicenseManager.businessMode ) {
            layout.appendRow(RowSpec.decode("5dlu"));
            layout.appendRow(RowSpec.decode("p"));
            layout.appendRow(RowSpec.decode("3dlu"));
            panel.add(footerPanel, cc.xyw(1, 13, 3));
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

    // Sizes the first column to its header and the others, except the last, to their widest cell.
    private void layoutColumns() {
        FontMetrics metrics = QualifiedNameRenderer.fontMetrics;
        if( metrics != null ) {
            TableColumnModel columnModel = dataTable.getColumnModel();
            TableColumn column = columnModel.getColumn(0);
            // For example, a header 40 pixels wide gives column 0 a preferred and maximum width of
            // 50 and a minimum of 10.
            int width = metrics.stringWidth(column.getHeaderValue().toString()) + 10;
            column.setPreferredWidth(width);
            column.setMinWidth(10);
            column.setMaxWidth(width);
            // Post-decrement visits columns count-2 down to 1: with four columns col starts at 3
            // and the loop handles 2 then 1, leaving the last column to auto-resize.
            int col = dataModel.getColumnCount() - 1;
            while( col-- > 1 ) {
                // With no rows maxWidth stays -1, and TableColumn.setPreferredWidth clamps it up
                // to the column's minimum width.
                int maxWidth = -1;
                TableColumn dataColumn = columnModel.getColumn(col);
                int row = dataModel.getRowCount();
                while( row-- > 0 ) {
                    int cellWidth = metrics.stringWidth(dataModel.getValueAt(row, col).toString());
                    if( cellWidth > maxWidth ) {
                        maxWidth = cellWidth;
                    }
                }
                dataColumn.setPreferredWidth(maxWidth);
            }
        }
    }

    /**
     * Rebuilds the set list from the registry's current rules, keeps the same sets ticked by name,
     * reselects the first row if there is one and then refreshes the rule table.
     */
    @Override
    public void next() {
        // Names are captured first so the rebuilt list can tick the same sets again.
        String[] names = entryModel.getSelectedNames();
        entryModel.setEntries(settings.rules, names);
        if( entryModel.getRowCount() > 0 ) {
            setTable.setRowSelectionInterval(0, 0);
        }
        previous();
    }

    /**
     * Each gate narrows the one before: enabledBox alone enables lockedBox, business mode must
     * also hold for pinnedBox and flagBox, and flagBox must also be ticked for the chooser and
     * both tables. For example, enabledBox ticked outside business mode leaves only lockedBox
     * enabled and paints the tables in PANEL_COLOR.
     */
    private void updateColors() {
        boolean enabled = enabledBox.isSelected();
        SwingFactory.setEnabledWithFocus(lockedBox, enabled);

        enabled &= LicenseManager.businessMode;
        SwingFactory.setEnabledWithFocus(pinnedBox, enabled);
        SwingFactory.setEnabledWithFocus(flagBox, enabled);

        enabled &= flagBox.isSelected();
        SwingFactory.setEnabledWithFocus(chooseButton, enabled);
        SwingFactory.setEnabledWithFocus(setTable, enabled);

        Color color = enabled ? Color.WHITE : OptionsDialog.PANEL_COLOR;
        setLabel.setBackground(color);
        setTable.setBackground(color);
        setScroll.getViewport().setBackground(color);
        SwingFactory.setEnabledWithFocus(dataTable, enabled);
        dataTable.setBackground(color);
        dataTable.getTableHeader().setBackground(color);
        dataScroll.getViewport().setBackground(color);
    }

    /**
     * scriptUrls receives the names of the ticked sets; the flag goes through setPacEnabled and is
     * read back from pacEnabled.
     */
    @Override
    protected void saveSettings(Settings2 entry) {
        entry.isStore = enabledBox.isSelected();
        entry.isGZip = pinnedBox.isSelected();
        entry.isStopBrowserDeletFile = lockedBox.isSelected();
        entry.scriptUrls = entryModel.getSelectedNames();
        entry.setPacEnabled(flagBox.isSelected());
    }

    /**
     * checked is cleared first. setSelected fires no ActionEvent, so updateColors is called
     * explicitly, last, once the checkboxes and the rule table are set.
     */
    @Override
    protected void loadSettings(Settings2 entry) {
        checked = false;
        enabledBox.setSelected(entry.isStore);
        pinnedBox.setSelected(entry.isGZip);
        lockedBox.setSelected(entry.isStopBrowserDeletFile);
        flagBox.setSelected(entry.pacEnabled);
        entryModel.setEntries(settings.rules, entry.scriptUrls);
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
        Settings2 other = ((SurfSetPanel) parent4.dialog).currentSet;
        // Compares enabled, pinned, locked, flagged and archive names with the owner's current set.
        checked = other.isStore != entry.isStore || other.isGZip != entry.isGZip
            || other.isStopBrowserDeletFile != entry.isStopBrowserDeletFile || other.pacEnabled != entry.pacEnabled
            || Comparisons.differsObjects(other.scriptUrls, entry.scriptUrls);
        // The result is also kept in checked, which loadSettings resets to false.
        return checked;
    }

    /**
     * Labels come from numeric message keys. Business mode decides pinnedBox's first key and
     * whether lockedBox gets a second key, and the license level gives the help text key.
     */
    @Override
    public void refreshChildren() {
        OptionNode.factory.setTextKey(textPane, 898);
        OptionNode.factory.setButtonKeys(enabledBox, 897,
            896);
        OptionNode.factory.setButtonKeys(pinnedBox, LicenseManager.businessMode ? 895
            : 894, 893);

        if( LicenseManager.businessMode ) {
            OptionNode.factory.setButtonKeys(lockedBox, 892, 891);
        } else {
            OptionNode.factory.setButtonKey(lockedBox, 892);
        }

        OptionNode.factory.setButtonKey(flagBox, 890);
        OptionNode.factory.setButtonKeys(chooseButton, 865, 864);
        OptionNode.factory.setAccessibleNames(setTable, "Set", null);
        footerPanel.setTitle(788, 788);
        OptionNode.factory.setTextKey(helpPane, GroupNode.getLicenseLevel());
    }

    /**
     * Identifier of this page; getTooltipKey, getLabelKey and toString supply its message keys and
     * display name.
     */
    public Object getValue() {
        return "archivalFilter";
    }

    public int getTooltipKey() {
        return 900;
    }

    public int getLabelKey() {
        return 899;
    }

    @Override
    public String toString() {
        return Messages.get(901);
    }

}
