package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lists the weak words of the searcher.
 *
 */
final class ShowSecondaryAction implements ActionListener {

  private final IndexerFrame frame;

  /**
   * Constructor
   */
  ShowSecondaryAction(final IndexerFrame frame) {
    this.frame = frame;
  }

  /**
   * Lists the weak words of the searcher.
   */
  public final void actionPerformed(final @SuppressWarnings("unused") ActionEvent e) {
    frame.clearLog();
    frame.updateSearchLevel();
    // The same clear, update and log steps as the strong word list, but over weakWords.
    frame.logDebug(0,Messages.get(349));
    frame.logDebug(1, frame.searcher.joinWords(frame.searcher.weakWords));
    // Scrolls back to the start so the top of the list stays in view.
    frame.logPane.setCaretPosition(0);
  }
}
