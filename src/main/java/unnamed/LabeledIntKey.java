/*
 * IntKey whose display text comes from Messages for its label code; matching still uses only key.
 */
package unnamed;

public class LabeledIntKey extends IntKey {

  private int label;

  public LabeledIntKey (final int key, final int label) {
    super(key);
    this.label = label;
  }

  public String toString () {
    return Messages.get(label);
  }

}
