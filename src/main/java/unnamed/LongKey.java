/*
 * Matchable key holding a long; two LongKeys match when their keys are equal, and toString shows
 * the text Messages returns for labelCode.
 */
package unnamed;

public final class LongKey implements Matchable {

  public long key;
  private int labelCode;

  public LongKey (final long key, final int labelCode) {
    this.key = key;
    this.labelCode = labelCode;
  }

  public final boolean matches (final Object other) {
    if (other instanceof LongKey)
      return key == ((LongKey)other).key;

    return false;
  }

  public final String toString () {
    return Messages.get(labelCode);
  }
}
