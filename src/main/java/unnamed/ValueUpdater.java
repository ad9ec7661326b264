/*
 * Task that ProgressPanel.clearState queues on the Swing event thread; it copies the panel's
 * current value into the bar, reading the field when it runs, so later increments show up.
 */
package unnamed;

final class ValueUpdater implements Runnable {

  private final ProgressPanel progressPanel;

  ValueUpdater (final ProgressPanel progressPanel) {
    super();
    this.progressPanel = progressPanel;
  }

  public final void run () {
    ProgressPanel.getBar(progressPanel).setValue(ProgressPanel.getValue(progressPanel));
  }

}
