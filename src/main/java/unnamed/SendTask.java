package unnamed;

/**
 * Runs on the event thread: shows the surf set's state in the main window's controls again.
 */
final class SendTask implements Runnable {

    private final MainFrame owner;

    SendTask(MainFrame owner) {
        this.owner = owner;
    }

    public final void run() {
        owner.refresh2();
    }
}
