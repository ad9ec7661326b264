/*
 * Runs the owning ItemActionListener's current action with MainFrame.NO_EVENT after an item state
 * change.
 */
package unnamed;

final class ItemActionTask implements Runnable {
    private final ItemActionListener owner;

    ItemActionTask(ItemActionListener owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.action.actionPerformed(MainFrame.NO_EVENT);
    }
}
