/*
 * Sets up a SetEditDialog for the advertising URL filter, backed by AdFilterRules.INSTANCE, with
 * SimpleRule rows in a UrlFilterTableModel. Saving writes the list through a UrlFilterStore built
 * with the dialog's name and the label "URL". The root list then re-applies its DNS scripts.
 */
package unnamed;

import java.awt.Dialog;
import java.util.List;

import javax.swing.JTable;

public final class UrlFilterDialog extends SetEditDialog {

    public UrlFilterDialog(Dialog dialog, RuleSetListener node) {
        super(dialog, Messages.get(878), node, "config/filter/url/");
        super.data = AdFilterRules.INSTANCE;
        super.tableModel = new UrlFilterTableModel(true);
        super.table = new JTable(tableModel);
        initUi(877, 0);
    }

    protected final NamePattern newItem() {
        return new SimpleRule(null);
    }

    protected final void save(String s, List list) {
        (new UrlFilterStore(name, "URL")).saveFilter(s, list);
        AppConfig.INSTANCE.rootList.reapplyDnsScripts();
    }

    protected final String[][] getRows() {
        return new String[][] { PageNames.filterPage, {
            "advertising"
        } };
    }
}
