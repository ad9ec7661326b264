package unnamed;

/**
 * Hash table which uses only primitive int for keys and values.
 */
public final class IntHashTable extends HashTableBase {

  public IntHashTable () {
    super(255);
  }

  /**
   * Adds the key with the value 1, or resets the value of an existing key to 1.
   *
   * @return the previous value of the key, or Integer.MIN_VALUE if the key was new.
   */
  public final int touch (final int key) {
    // Bucket index is the absolute value of key mod capacity; for example, with capacity 255, key
    // -300 goes to bucket 45.
    int index = key % capacity;

    if (index < 0)
      index = -index;

    IntEntry en = (IntEntry) table[index];

    if (en == null) {
      table[index] = new IntEntry(key);
      if (++count > threshold)
        rehash();

      return Integer.MIN_VALUE;
    }

    for (;;) {
      if (en.key == key) {
        final int value = en.value;
        en.value = 1;

        return value;
      }
      if (en.next == null)
        break;

      en = (IntEntry)en.next;
    }

    // New keys are appended at the end of the chain.
    en.next = new IntEntry(key);
    if (++count > threshold)
      rehash();

    return Integer.MIN_VALUE;
  }

  /**
   * Returns Integer.MIN_VALUE when the key is absent, so that value cannot be distinguished from a
   * stored one.
   */
  public final int getValue (final int key) {
    final IntEntry en = (IntEntry) findEntry(key);

    return en != null ? en.value : Integer.MIN_VALUE;
  }

  public final IntEntry getEntry (final int key) {
    return (IntEntry) findEntry(key);
  }

}
