/*
 * Action for the set list's popup menu and button: it asks for a set name, and if the user
 * confirms it adds the name to the owner's list model and selects the index that addName returns.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;

final class JumpAction extends AbstractAction {
    private final SetEditDialog owner;

    JumpAction(SetEditDialog owner, String displayText) {
        super(displayText);
        this.owner = owner;
    }

    public final void actionPerformed(final ActionEvent ev) {
        String name = this.owner.promptText("", 1026, 1025, 1028);
        if (name != null) {
            int index = this.owner.listModel.addName(name);
            if (this.owner.list.getSelectedIndex() != index) {
                this.owner.list.setSelectedIndex(index);
            }
        }
    }
}
