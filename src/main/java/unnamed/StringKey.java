package unnamed;

/**
 * <code>Matchable</code> key which contains an int key and a String as 'label', which is
 * returned by <code>toString()</code>.
 */
public final class StringKey extends IntKey {

  /**
   * Shown by renderers; matching ignores it.
   */
  private String text;

  public StringKey (final int key, final String text) {
    super(key);
    this.text = text;
  }

  public final String toString () {
    return text;
  }

}
