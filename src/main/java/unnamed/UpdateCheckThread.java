package unnamed;

import java.awt.Color;

import javax.swing.JOptionPane;

/**
 * Checks for product updates in the background.
 */
final class UpdateCheckThread extends Thread {
	/**
	 * Parent panel.
	 */
	private final UpdatePanel2 owner;

	/**
	 * Creates the thread and copies the passed parameters.
	 *
	 * @param owner parent panel
	 * @param name thread name
	 */
	UpdateCheckThread(UpdatePanel2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	/**
	 * Shows the checking message, waits for the worker, then renders the result; the download
	 * button is enabled only when an update can be downloaded.
	 */
	public final void run() {
		// show checking message
		owner.messagePane.setForeground(Color.BLACK);
		OptionNode.factory.setTextKey(owner.messagePane, 622);
		owner.statusPanel.clearState();
		owner.ensureWorker();
		owner.statusPanel.clearState();
		// start task
		boolean downloadable = false;
		try {
			// A modified time of -1 is passed; a false result shows message 621 instead of file
			// details.
			if(owner.worker.checkUpdate(-1L)) {
				// retrieve file information from worker
				boolean updateReady = ((BackgroundTask.settings.get("download", false)));
				int length;
				int pageId;
				// When the "download" flag is false, the length is read with a default of 800000
				// and the download button is enabled; otherwise the length is -1.
				if(!updateReady) {
					pageId = 617;
					length = BackgroundTask.settings.get("length", 800000);
					downloadable = true;
				} else {
					pageId = 616;
					length = -1;
				}
				String version = BackgroundTask.settings.get("version", "");
				String text = HtmlPages.getDownloadInfoPage(pageId, version, length);
				OptionNode.factory.setTextAndAccessible(owner.messagePane, text);
				// In business mode, a license timestamp older than the date the worker reports, or
				// the default when none is given, shows an error dialog.
				if(LicenseManager.businessMode && LicenseManager.license.getUpdateTime() < BackgroundTask.settings.getLong("date", 1314568800252L)) {
					JOptionPane.showMessageDialog(UpdatePanel2.getOwner(owner).dialog,
							Messages.get(618), Messages.get(619),
							JOptionPane.ERROR_MESSAGE);
				}
			} else {
				OptionNode.factory.setTextKey(owner.messagePane, 621);
			}
		} catch(Exception ex) {
			OptionNode.factory.setTextAndAccessible(owner.messagePane, OptionNode.factory.wrapHtml(Messages.get(620)));
		}
		// enable the download only if an update is available
		SwingFactory.setEnabledWithFocus(owner.actionButton, downloadable);
		// reset status bar
		owner.statusPanel.clearState();
		owner.statusPanel.setMaximum(0);
	}
}
