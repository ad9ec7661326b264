/*
 * Runs the owning ActionDispatcher's current action with MainFrame.NO_EVENT once invokeLater
 * executes it.
 */
package unnamed;

final class ActionDispatchTask implements Runnable {
    private final ActionDispatcher owner;

    ActionDispatchTask(ActionDispatcher owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.action.actionPerformed(MainFrame.NO_EVENT);
    }
}
