package unnamed;

import java.awt.BorderLayout;

import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.SwingUtilities;

/**
 * A super lightweight panel containing a simple swing progress bar.
 */
public final class ProgressPanel extends JPanel {

  private JProgressBar bar;
  /**
   * Written by the worker thread and read by the Swing updaters; there is no synchronization.
   */
  private int value = 0, maximum = 0;

  /**
   * The flags argument is ignored.
   */
  public ProgressPanel (final byte flags) {
    this();
  }

  private ProgressPanel () {
    bar = new JProgressBar();
    bar.setIndeterminate(false);
    setLayout(new BorderLayout());
    add(bar, BorderLayout.CENTER);
  }

  /**
   * Advances the current progress value by one. Called by
   * algorithms which use this panel to visualize the progress of an operation.
   */
  public final void clearState () {
    ++value;
    // Bar updates are posted to the event thread; value is read when the update runs, not when it
    // is posted.
    SwingUtilities.invokeLater(new ValueUpdater(this));
  }

  public final void setMaximum (final int value) {
    // Resets progress, but the bar's displayed value changes only on the next clearState.
    this.value = 0;
    maximum = value;
    SwingUtilities.invokeLater(new MaximumUpdater(this));
  }

  /**
   * Does nothing.
   */
  public final void close () {}

  /**
   * Static accessors used by the updater runnables.
   */
  static int getValue (final ProgressPanel panel) {
    return panel.value;
  }

  static JProgressBar getBar (final ProgressPanel panel) {
    return panel.bar;
  }

  static int getMaximum (final ProgressPanel panel) {
    return panel.maximum;
  }

}
