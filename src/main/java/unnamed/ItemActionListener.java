package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/*
 * Runs an action later on the event dispatch thread whenever the item state changes.
 */
final class ItemActionListener implements ItemListener {
    Action action;

    ItemActionListener(Action action) {
        this.action = action;
    }

    /**
     * Every state change, both select and deselect, queues the action once.
     */
    public final void itemStateChanged(ItemEvent e) {
        SwingUtilities.invokeLater(new ItemActionTask(this));
    }
}
