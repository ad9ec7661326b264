/*
 * Sets up a SetEditDialog for the session token rule set, backed by SessionTokenRules.INSTANCE and
 * shown through a SessionFilterTableModel of ParamRule rows. Column 3 edits a rule's type with a
 * combo box over SESSION_OPTIONS, and column 4 gets a text editor from setupColumn. Two listeners
 * commit pending edits when focus is lost and repaint the table after a type change. Saving writes
 * the list with SessionFilterStore, then the root list re-applies its IP scripts.
 */
package unnamed;

import java.awt.Dialog;
import java.util.List;

import javax.swing.DefaultCellEditor;
import javax.swing.JComboBox;
import javax.swing.JTable;
import javax.swing.table.TableColumn;
import javax.swing.table.TableColumnModel;
import javax.swing.text.PlainDocument;

public final class SessionFilterDialog extends SetEditDialog
{

    /**
     * Eight type choices keyed 0 to 7. SessionFilterTableModel indexes this array directly by a
     * rule's type, so types must stay in that range.
     */
    public static final IntKey SESSION_OPTIONS[] = {
        new LabeledIntKey(0, 851), new LabeledIntKey(1, 850), new LabeledIntKey(2, 849), new LabeledIntKey(3, 848), new LabeledIntKey(4, 847), new LabeledIntKey(5, 846), new LabeledIntKey(6, 845), new LabeledIntKey(7, 844)
    };

    public SessionFilterDialog(Dialog dialog, RuleSetListener node)
    {
        super(dialog, Messages.get(869), node, "config/filter/session/");
        data = SessionTokenRules.INSTANCE;
        tableModel = new SessionFilterTableModel(true);
        table = new JTable(tableModel);
        // The renderer takes ArchivalFilterDialog's priority options and is shared by column 3 and
        // column 4.
        QualifiedNameRenderer cellrenderer = new QualifiedNameRenderer(0, ArchivalFilterDialog.PRIORITY_OPTIONS);
        TableColumnModel tablecolumnmodel = table.getColumnModel();
        TableColumn tablecolumn = tablecolumnmodel.getColumn(3);
        tablecolumn.setCellRenderer(cellrenderer);
        JComboBox jcombobox = new JComboBox(new MatchableComboModel(0, SESSION_OPTIONS));
        tablecolumn.setCellEditor(new DefaultCellEditor(jcombobox));
        EditorFocusListener3 focuslistener = new EditorFocusListener3(this);
        PlainDocument plaindocument = new PlainDocument();
        // Column 4 gets its own PlainDocument-backed editor. The focus listener commits a
        // half-typed value when the table loses focus permanently.
        SetEditDialog.setupColumn(tablecolumnmodel.getColumn(4), plaindocument, cellrenderer, focuslistener);
        tableModel.addTableModelListener(new EditorRepaintListener(this));
        initUi(868, 0);
    }

    protected final NamePattern newItem()
    {
        // New rows start with type 2, the third SESSION_OPTIONS entry.
        return new ParamRule(null, 2, null);
    }

    protected final void save(String s, List list)
    {
        SessionFilterStore sessionfilterstore = new SessionFilterStore();
        sessionfilterstore.saveSessions(s, list);
        AppConfig.INSTANCE.rootList.reapplyIpScripts();
    }

    protected final String[][] getRows()
    {
        return (new String[][] {
            PageNames.filterPage, {
                "session"
            }
        });
    }

}
