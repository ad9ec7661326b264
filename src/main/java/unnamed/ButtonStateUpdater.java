package unnamed;

/**
 * A Runnable so the toggle can be posted to the event dispatch thread.
 */
final class ButtonStateUpdater implements Runnable {

  private final IndexerFrame frame;
  private final boolean enabled;

  /**
   * Constructor
   *
   * @param enabled If true the buttons are enabled, otherwise they are disabled.
   */
  ButtonStateUpdater(final IndexerFrame frame, final boolean enabled) {
    this.frame = frame;
    this.enabled = enabled;
  }

  /**
   * Updates the enabled state of all buttons
   */
  public final void run() {
    // All five controls change together, e.g. to lock input while indexing.
    frame.fileCombo.setEnabled(enabled);
    frame.depthCombo.setEnabled(enabled);
    frame.saveButton.setEnabled(enabled);
    frame.clearButton.setEnabled(enabled);
    frame.startButton.setEnabled(enabled);
  }
}
