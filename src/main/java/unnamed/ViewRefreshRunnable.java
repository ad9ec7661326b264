package unnamed;

/**
 * Opens the screen for the pressed button and refreshes the panel.
 */
final class ViewRefreshRunnable implements Runnable {
	/**
	 * Event source.
	 */
	private final Object value;
	private final LicensePanel owner;

	/**
	 * Creates this action and copies the passed parameters.
	 *
	 * @param owner parent panel
	 * @param value event source
	 */
	ViewRefreshRunnable(LicensePanel owner, Object value) {
		this.owner = owner;
		this.value = value;
	}

	public final void run() {
		// open the screen for the pressed button
		int screenId = (owner.printButton == value ? 9 : 10);
		new ScreenNavigator(LicensePanel.getOwner(owner).dialog, screenId, null);
		// reload license data
		LicenseManager.INSTANCE.loadLicense();
		owner.refreshMessages();
		owner.errorPanel.revalidate();
		owner.panel.revalidate();
		owner.panel.validate();
	}
}
