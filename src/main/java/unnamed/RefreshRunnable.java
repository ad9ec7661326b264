package unnamed;

/**
 * Reloads the panel contents and revalidates its layout.
 */
final class RefreshRunnable implements Runnable {
	private final LicensePanel owner;

	/**
	 * Creates this action and copies the passed parameters.
	 *
	 * @param owner parent panel
	 */
	RefreshRunnable(LicensePanel owner) {
		this.owner = owner;
	}

	/**
	 * Lets the user load a licence file, then refreshes the messages and lays the panel out again.
	 */
	public final void run() {
		owner.settings.importLicenseFile(LicensePanel.getOwner(owner).dialog);
		owner.refreshMessages();
		owner.panel.invalidate();
		owner.panel.validate();
	}
}
