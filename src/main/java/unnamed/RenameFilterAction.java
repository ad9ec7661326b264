/*
 * Renames the selected named filter after prompting for a new name. Its rules move to the new key
 * and are saved under that name, and then the file under the old name in the temp directory is
 * deleted.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;

final class RenameFilterAction extends AbstractAction {

    private final SetEditDialog owner;

    RenameFilterAction(final SetEditDialog owner, final String name) {
        super(name);

        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent evt) {

        final int index;
        if ((index = this.owner.list.getSelectedIndex()) != -1) {

            final String entry = this.owner.listModel.getElementAt(index).toString();
            String name;
            // A cancelled prompt (null), an empty name or an unchanged name leaves everything as
            // it was.
            if (((name = this.owner.promptText(entry, 1022, 1021, 1024)) != null) && (name.length() > 0)) {
                if (!name.equals(entry)) {

                    // remove existing entry
                    final List rows = this.owner.data.getRules(entry);
                    this.owner.listModel.removeAt(index);
                    this.owner.data.removeRules(entry);

                    // add new entry
                    final int added = this.owner.listModel.addName(name);
                    // The name is read back from the list at the index addName returned, so the
                    // stored key matches the entry as the list model holds it.
                    name = this.owner.listModel.getElementAt(added).toString();
                    // The renamed entry is selected only if the add did not already select it.
                    if (this.owner.list.getSelectedIndex() != added) {
                        this.owner.list.setSelectedIndex(added);
                    }

                    this.owner.data.putRules(name, rows);
                    // The rules are saved under the new name before the old file is deleted.
                    this.owner.save(name, rows);

                    // delete disk file
                    (new File(AppConfig.INSTANCE.tempDir, (new StringBuffer(40)).append(this.owner.name)
                            .append(entry).append(".filter").toString())).delete();

                    // The selection view is refreshed before the change listener is signalled.
                    this.owner.refreshSelection();
                    this.owner.changeListener.next();
                }
            }
        }
    }
}
