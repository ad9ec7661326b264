package unnamed;

/**
 * <code>Matchable</code> key type with an additional numeric 'extra' value.
 */
public final class ExtraLabeledIntKey extends LabeledIntKey {

  /**
   * Not part of matching.
   */
  public int extra;

  public ExtraLabeledIntKey (final int key, final int label, final int extra) {
    super(key, label);
    this.extra = extra;
  }

}
