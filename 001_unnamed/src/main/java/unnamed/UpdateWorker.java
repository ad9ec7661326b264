package unnamed;

final class UpdateWorker extends BackgroundTask {
    private final UpdatePanel2 owner;

    UpdateWorker(final UpdatePanel2 owner, final Settings2 entry) {
        super(entry);
        this.owner = owner;
    }

    /**
     * Only resets the owner's status panel.
     */
    protected final void execute() {
        this.owner.statusPanel.clearState();
    }
}
