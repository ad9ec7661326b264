package unnamed;

/**
 * Hash entry for <code>IntHashTable</code>.
 */
public final class IntEntry extends HashEntry {
  /**
   * Starts at 1, the value that touch assigns.
   */
  public int value = 1;

  protected IntEntry (final int key) {
    super(key);
  }
}
