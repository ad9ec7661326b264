/*
 * Runs later on the event thread and logs the pane's URL as it stands at that moment.
 */
package unnamed;

final class LinkOpener implements Runnable {

	private final LinkListener listener;

	LinkOpener(LinkListener listener) {
		this.listener = listener;
	}

	public final void run() {
		AppConfig.INSTANCE.logMessage(LinkListener.getPane(listener).url);
	}

}
