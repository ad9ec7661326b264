/*
 * Calls selectProfile on the runner's own MainFrame with the runner's item, both read when this
 * task runs.
 */
package unnamed;

final class LaterRunnerTask implements Runnable {

	private final LaterRunner runner;

	LaterRunnerTask(LaterRunner runner) { this.runner = runner; }

	public final void run() { runner.model.selectProfile(runner.item); }

}
