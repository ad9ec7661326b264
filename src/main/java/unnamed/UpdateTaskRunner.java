package unnamed;

/**
 * Triggers file download.
 */
final class UpdateTaskRunner implements Runnable {
	/**
	 * Parent panel.
	 */
	private final UpdatePanel2 owner;

	/**
	 * Creates the task and copies the passed parameters.
	 *
	 * @param owner parent panel
	 */
	UpdateTaskRunner(UpdatePanel2 owner) {
		this.owner = owner;
	}

	public final void run() {
		// Only delegates to the owner; the download itself runs in startDownload.
		owner.startDownload();
	}
}
