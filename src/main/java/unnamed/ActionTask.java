/*
 * Queued by ActionHandler; has the shared main frame select the handler's item as it stands when
 * this runs.
 */
package unnamed;

final class ActionTask implements Runnable {

	private final ActionHandler handler;

	ActionTask(ActionHandler handler) { this.handler = handler; }

	public final void run() { TrayController.mainFrame.selectProfile(handler.item); }

}
