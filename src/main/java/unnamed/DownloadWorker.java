package unnamed;

/**
 * User agent worker thread delegating to <tt>PageDownloader</tt>.
 *
 */
final class DownloadWorker extends Thread {

	private final DownloadTask task;

	DownloadWorker(DownloadTask task) {
		this.task = task;
	}

	/**
	 * Runs this task, then keeps taking further tasks from the queue.
	 */
	public final void run() {
		new PageDownloader(this.task).processTasks();
	}
}
