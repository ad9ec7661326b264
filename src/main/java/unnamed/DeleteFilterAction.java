/*
 * Deletes the selected named filter after the user confirms: it is removed from the dialog's list,
 * from its rule data and from its file in the temp directory, and then a neighbouring entry is
 * selected.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.io.File;

import javax.swing.AbstractAction;
import javax.swing.JOptionPane;

final class DeleteFilterAction extends AbstractAction {

    private final SetEditDialog owner;

    DeleteFilterAction(final SetEditDialog owner, final String name) {
        super(name);

        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent evt) {

        final int index;
        if ((index = this.owner.list.getSelectedIndex()) != -1) {

            final String[] options = {Messages.get(1020), Messages.get(1005),};
            final String name = this.owner.listModel.getElementAt(index).toString();
            // showOptionDialog returns the index of the chosen button, so choosing options[0]
            // returns 0, which equals YES_OPTION.
            if (JOptionPane.showOptionDialog(this.owner, Messages.format(1017, name), Messages.get(1018),
                    JOptionPane.OK_CANCEL_OPTION, JOptionPane.QUESTION_MESSAGE, null, options, options[0]) ==
                    JOptionPane.YES_OPTION) {

                // delete disk file
                (new File(AppConfig.INSTANCE.tempDir, (new StringBuffer(40)).append(this.owner.name).append(name)
                        .append(".filter").toString())).delete();

                // The name was read before this removal, because the list entry is needed to find
                // the rules and the file.
                this.owner.listModel.removeAt(index);
                this.owner.data.removeRules(name);

                int count;
                // Once the last entry is gone, addName(null) adds a placeholder that is then
                // selected, and originalValue is reset to empty.
                if ((count = this.owner.listModel.getSize()) == 0) {

                    this.owner.list.setSelectedIndex(this.owner.listModel.addName(null));
                    this.owner.originalValue = "";
                }
                else {
                    // The selection stays at the same position, or moves back one when the removed
                    // entry was last; removing index 3 of 4 leaves count 3, so index 2 is
                    // selected.
                    this.owner.list.setSelectedIndex((index >= count) ? (index - 1) : index);
                }

                // The change listener is signalled only after the list and selection are settled.
                this.owner.changeListener.next();
            }
        }
    }
}
