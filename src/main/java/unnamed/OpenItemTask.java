package unnamed;

/**
 * Opens the item on the event dispatch thread.
 * <P>
 *
 */
final class OpenItemTask implements Runnable {

    private final Url item;
    private final OpenItemAction owner;

    OpenItemTask(OpenItemAction owner, Url item) {
        this.owner = owner;
        this.item = item;
    }

    /**
     * Runs on the event dispatch thread, queued by the action.
     */
    public final void run() {
        OpenItemAction.getOwner(owner).filterMode.logMessage(item);
    }

}
