package unnamed;

import java.io.File;

/**
 * The search settings
 */
public final class SearchSettings {

  /**
   * The directory to index.
   */
  public File directory;

  /**
   * The depth setting.
   */
  public int depth;

  /**
   * The reverse order flag.
   */
  public boolean reverseOrder;

  /**
   * The stored selection.
   */
  public WindowBounds selection;

  /**
   * Constructor
   */
  public SearchSettings() {
    // Defaults: no directory, depth 2, normal order, no stored selection.
    directory = null;
    depth = 2;
    reverseOrder = false;
    selection = null;
  }
}
