/*
 * Node of an int-keyed chained hash table; next links entries sharing one bucket.
 */
package unnamed;

public abstract class HashEntry {
  int key = 0;
  HashEntry next = null;

  protected HashEntry (final int key) {
    this.key = key;
  }
}
