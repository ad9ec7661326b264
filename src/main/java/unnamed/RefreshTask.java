/*
 * Runs on the event dispatch thread, queued by RefreshAction3, and starts indexing through that
 * action's frame.
 */
package unnamed;

final class RefreshTask implements Runnable {
  /**
   * The action.
   */
  private final RefreshAction3 action;
  /**
   * Constructor.
   */
  RefreshTask(final RefreshAction3 action) {
    this.action = action;
  }
  /**
   * Starts the indexing.
   */
  public final void run() {
    action.frame.startIndexing();
  }
}
