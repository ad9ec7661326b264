package unnamed;

/**
 * Runs on the event thread when a tool window asks for the surf-set window: opens it unless it is
 * open already.
 */
final class ConnectTask implements Runnable {

    private final MainFrame owner;

    ConnectTask(MainFrame owner) {
        this.owner = owner;
    }

    public final void run() {
        if (owner.prefetchAction.isEnabled()) {
            owner.prefetchAction.actionPerformed(MainFrame.NO_EVENT);
        }
    }
}
