package unnamed;

final class UpdateWorker extends BackgroundTask {
    private final UpdatePanel2 owner;

    UpdateWorker(final UpdatePanel2 owner, final Settings2 entry) {
        super(entry);
        this.owner = owner;
    }

    /**
     * Advances the owner's status panel by one step for each request.
     */
    protected final void onRequest() {
        this.owner.statusPanel.clearState();
    }
}
