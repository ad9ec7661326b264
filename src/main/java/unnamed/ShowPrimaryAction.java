package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Lists the strong words of the searcher.
 *
 */
final class ShowPrimaryAction implements ActionListener {

  private final IndexerFrame frame;

  /**
   * Constructor
   */
  ShowPrimaryAction(final IndexerFrame frame) {
    this.frame = frame;
  }

  /**
   * Lists the strong words of the searcher.
   */
  public final void actionPerformed(final ActionEvent e) {
    frame.clearLog();
    frame.updateSearchLevel();
    // The header goes at level 0 and the list at level 1, then the caret returns to the top.
    frame.logDebug(0, Messages.get(350));
    frame.logDebug(1, frame.searcher.joinWords(frame.searcher.strongWords));
    // Moving the caret to 0 keeps the view scrolled to the start of the list.
    frame.logPane.setCaretPosition(0);
  }
}
