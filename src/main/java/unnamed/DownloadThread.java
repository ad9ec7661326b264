package unnamed;

import java.awt.Color;

/**
 * Downloads product updates in the background.
 */
final class DownloadThread extends Thread {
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
	DownloadThread(UpdatePanel2 owner, String name) {
		super(name);
		this.owner = owner;
	}

	public final void run() {
		try {
			owner.messagePane.setForeground(Color.BLACK);
			OptionNode.factory.setTextKey(owner.messagePane, 610);
			// The progress maximum is the reported length, with a default of 800000.
			owner.statusPanel.setMaximum(BackgroundTask.settings.get("length", 800000));
			owner.worker.downloadUpdate();
			// show finished message
			String text = OptionNode.factory.wrapHtml(Messages.get(608));
			OptionNode.factory.setTextAndAccessible(owner.messagePane, text);
			// reset last check
			try {
				// Writes an update marker with updateTime 0, so the last check time is reset;
				// failures here are ignored and the success message stays.
				UpdateInfo info = new UpdateInfo();
				info.checkUpdate();
				info.updateTime = 0L;
				info.writeUpdateMarker();
			} catch(Exception iex) {
			}
		} catch(Exception ex) {
			// Red text marks the download failure.
			owner.messagePane.setForeground(Color.RED);
			OptionNode.factory.setTextKey(owner.messagePane, 609);
		}
		// reset status bar
		owner.statusPanel.setMaximum(0);
	}
}
