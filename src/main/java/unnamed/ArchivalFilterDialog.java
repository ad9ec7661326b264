/*
 * Sets up a SetEditDialog for the archival filter rule set, backed by WhitelistRules.INSTANCE and
 * shown through an ArchivalFilterTableModel of FilterRule rows. Column 0 edits a rule's priority
 * with a combo box over PRIORITY_OPTIONS. The base dialog calls newItem for new rows and
 * formatList to turn rows into text. It calls save to write the rows, after which the root list
 * re-applies its PAC scripts.
 */
package unnamed;

import java.awt.Dialog;
import java.util.Iterator;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableColumn;

public final class ArchivalFilterDialog extends SetEditDialog {

	/**
	 * Three priority choices keyed 0 to 2. The table model indexes this array directly by a rule's
	 * priority, so priorities must stay in that range.
	 */
	public static final IntKey[] PRIORITY_OPTIONS = { new LabeledIntKey(0, 888),
			new LabeledIntKey(1, 887), new LabeledIntKey(2, 886) };

	public ArchivalFilterDialog(Dialog dialog, RuleSetListener node) {
		super(dialog, Messages.get(885), node, "config/filter/archival/");
		super.data = WhitelistRules.INSTANCE;
		super.tableModel = new ArchivalFilterTableModel(true);
		super.table = new JTable(tableModel);
		QualifiedNameRenderer renderer = new QualifiedNameRenderer(1, PRIORITY_OPTIONS);
		TableColumn column;
		(column = table.getColumnModel().getColumn(0)).setCellRenderer(renderer);
		JComboBox box = new JComboBox(new MatchableComboModel(0, PRIORITY_OPTIONS));
		column.setCellEditor(new DefaultCellEditor(box));
		initUi(884, 1);
	}

	protected final NamePattern newItem() {
		return new FilterRule(null);
	}

	protected final void save(String filePath, List cacheOptions) {
		ArchivalExporter exporter = new ArchivalExporter();
		exporter.saveFilters(filePath, cacheOptions);
		AppConfig.INSTANCE.rootList.reapplyPacScripts();
	}

	protected final String formatList(List list) {
		StringBuffer buf = new StringBuffer(1000);
		Iterator iterator = list.iterator();
		do {
			if (!iterator.hasNext())
				break;
			FilterRule row = (FilterRule) iterator.next();
			SimpleRule rule = row;
			// The condition reduces to "priority 2 or usable", so priority-2 rules are written
			// even when unusable. Each written rule ends with CRLF.
			if (row.hasPriority(2) && !rule.isUsable() || rule.isUsable())
				buf.append(rule).append("\r\n");
		} while (true);
		return buf.toString();
	}

	protected final String[][] getRows() {
		return (new String[][] { PageNames.filterPage, {
				"archival"
		} });
	}
}
