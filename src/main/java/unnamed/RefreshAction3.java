package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Starts the indexing on the event dispatch thread.
 *
 */
final class RefreshAction3 implements ActionListener {

  final IndexerFrame frame;

  /**
   * Constructor
   */
  RefreshAction3(final IndexerFrame frame) {
    this.frame = frame;
  }

  /**
   * Queues the indexing task.
   */
  public final void actionPerformed(final @SuppressWarnings("unused") ActionEvent e) {
    // The start is deferred onto the event dispatch thread rather than run inside the click
    // handler.
    SwingUtilities.invokeLater(new RefreshTask(this));
  }
}
