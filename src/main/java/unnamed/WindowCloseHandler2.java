/*
 * On window close, saves the frame's options and search settings and disposes the frame. It then
 * flushes and closes the log writer if there is one, ignoring any error, and exits the process
 * with status 130.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class WindowCloseHandler2 extends WindowAdapter {

  private final IndexerFrame frame;

  WindowCloseHandler2(final IndexerFrame frame) {
    this.frame = frame;
  }

  /**
   * Saves the settings, closes the log and exits.
   *
   * @param occurred the window event
   */
  public final void windowClosing(@SuppressWarnings("unused") WindowEvent occurred) {
    IndexerFrame.saveOptionsOf(frame);
    (new SearchConfig()).saveSearch(frame.options);
    frame.dispose();
    if(frame.logWriter!=null){
      try {
        frame.logWriter.flush();
        frame.logWriter.close();
      }
      catch (@SuppressWarnings("unused") final Exception e) {}
    }
    System.exit(130);
  }
}
