/*
 * Task that ProgressPanel.setMaximum queues on the Swing event thread; it copies the panel's
 * maximum into the bar, reading the field when it runs, not when it was queued.
 */
package unnamed;

final class MaximumUpdater implements Runnable {

  private final ProgressPanel progressPanel;

  MaximumUpdater (final ProgressPanel progressPanel) {
    super();
    this.progressPanel = progressPanel;
  }

  public final void run () {
    ProgressPanel.getBar(progressPanel).setMaximum(ProgressPanel.getMaximum(progressPanel));
  }

}
