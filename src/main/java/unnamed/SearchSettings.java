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
   * The shortest word the indexer takes (minWordLength).
   */
  public int minWordLength;

  /**
   * Whether numbers are indexed as words (withNumber).
   */
  public boolean withNumber;

  /**
   * The indexer window's bounds (frame).
   */
  public WindowBounds frameBounds;

  /**
   * Constructor
   */
  public SearchSettings() {
    // Defaults: no directory, depth 2, normal order, no stored selection.
    directory = null;
    minWordLength = 2;
    withNumber = false;
    frameBounds = null;
  }
}
