package unnamed;

/**
 * Triggers the update check.
 */
final class UpdateStarter implements Runnable {
	/**
	 * Parent panel.
	 */
	private final UpdatePanel2 owner;

	/**
	 * Creates the task and copies the passed parameters.
	 *
	 * @param owner parent panel
	 */
	UpdateStarter(UpdatePanel2 owner) {
		this.owner = owner;
	}

	public final void run() {
		// The maximum of 6 is set before the check starts, so progress steps have a range to count
		// against.
		owner.statusPanel.setMaximum(6);
		owner.startCheck();
	}
}
