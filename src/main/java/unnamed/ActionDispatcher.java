package unnamed;

import javax.swing.Action;
import javax.swing.SwingUtilities;

/*
 * Runs an action later on the event dispatch thread.
 */
public final class ActionDispatcher implements Runnable {
    Action action;

    public ActionDispatcher(Action action) {
        this.action = action;
    }

    /**
     * run only queues the action, so it may be called from any thread.
     */
    public final void run() {
        SwingUtilities.invokeLater(new ActionDispatchTask(this));
    }
}
