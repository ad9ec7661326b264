package unnamed;

/**
 * Saves the profile with the authentications the run added, and redraws the authentication
 * table.
 */
final class SaveCredentialsTask implements Runnable {
    private final AbstractFetchThread thread;

    SaveCredentialsTask(AbstractFetchThread thread) {
        this.thread = thread;
    }

    public final void run() {
        thread.owner.getProfileStore().save(thread.config);
        thread.owner.authModel.fireTableChanged();
    }
}
