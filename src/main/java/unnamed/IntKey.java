package unnamed;

/**
 * <code>Matchable</code> key which contains a primitive int value as 'key'.
 */
public class IntKey implements Matchable {

  public int key;

  public IntKey (final int key) {
    this.key = key;
  }

  /**
   * Comparison is by key only, so subclasses with different labels still match.
   */
  public final boolean matchesInt (final int number) {
    return key == number;
  }

  /**
   * Subclasses match on key alone, so a StringKey can match a LabeledIntKey with the same key.
   */
  public final boolean matches (final Object other) {
    if (other instanceof IntKey)
      return key == ((IntKey)other).key;

    return false;
  }

}
