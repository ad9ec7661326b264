/*
 * Runs on the event thread and has the shared main frame select the handler's Settings2 item.
 */
package unnamed;

final class ItemTask implements Runnable {

	private final ItemHandler handler;

	ItemTask(ItemHandler handler) { this.handler = handler; }

	public final void run() { TrayController.mainFrame.selectProfile(handler.item); }

}
