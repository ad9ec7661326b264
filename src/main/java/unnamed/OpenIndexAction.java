package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

/**
 * Opens the search index page.
 *
 */
final class OpenIndexAction implements ActionListener {

  /**
   * Opens the search index page on the event dispatch thread.
   */
  public final void actionPerformed(final @SuppressWarnings("unused") ActionEvent e) {
    // Deferring puts the page display after the current event has finished.
    SwingUtilities.invokeLater(new OpenIndexTask());
  }

}
