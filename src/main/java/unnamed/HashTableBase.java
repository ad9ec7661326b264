/*
 * Keeps the bucket array, the entry count and the resize threshold of an int-keyed chained hash
 * table; subclasses insert entries, and findEntry and rehash share the same bucket formula.
 */
package unnamed;

/**
 * Basic hashtable type which uses primitive int as keys.
 */
public abstract class HashTableBase {

  protected HashEntry[] table = null;
  protected int count = 0, capacity = 17;
  private float loadFactor = 0.75f;
  protected int threshold = 0;
  private boolean rehashAllowed = true;

  public HashTableBase () {
    this(17);
  }

  public HashTableBase (final int initCap) {
    if (initCap < 0)
      throw new IllegalArgumentException("Invalid initial capacity");

    // Clamps the capacity to between 17 and 2^30, so 5 becomes 17 and 255 stays 255.
    this.capacity = initCap < 17 ? 17 : initCap > 1073741824 ? 1073741824 : initCap;
    if (Float.isNaN(loadFactor))
      throw new IllegalArgumentException("Invalid load factor");
    this.loadFactor = 0.75f;
    // Rounds capacity times load factor to the nearest int, for example 17 * 0.75 + 0.5 = 13.25,
    // giving 13.
    threshold = (int)(this.capacity * this.loadFactor + 0.5f);
    table = new HashEntry[this.capacity];
    count = 0;
  }

  /**
   * Returns the keys.
   */
  public final int[] keys () {
    // Sized from count, so count must equal the number of chained entries.
    final int[] keys = new int[count];
    int off = 0;

    for (int i = 0; i < capacity; i++) {
      for (HashEntry en = table[i]; en != null; en = en.next)
        keys[off++] = en.key;
    }

    return keys;
  }

  protected final HashEntry findEntry (final int key) {
    HashEntry en;
    // A negative key gives a negative remainder, which is made positive, for example -5 % 17 = -5,
    // giving bucket 5.
    int index = key % capacity;

    if (index < 0)
      index = -index;

    en = table[index];
    while (en != null) {
      if (en.key == key)
        return en;

      en = en.next;
    }

    return null;
  }

  /**
   * <p>Rehash the content of the table into a bigger table.</p>
   */
  protected final void rehash () {
    if (!rehashAllowed)
      return;

    // Capacity goes 17 to 35 to 71; once the next size would pass 2^30, the table stops growing.
    final int newCapacity = 2 * capacity + 1;

    if (newCapacity > 1073741824)
      return;

    final HashEntry[] newTable = new HashEntry[newCapacity];

    for (int i = 0; i < capacity; i++) {
      for (HashEntry en = table[i], next; en != null; en = next) {
        next = en.next;
        // Each entry is pushed to the head of its new bucket, so chains may come out in reverse
        // order.
        int index = en.key % newCapacity;
        if (index < 0)
          index = -index;
        final HashEntry tmp = newTable[index];
        newTable[index] = en;
        en.next = tmp;
      }
    }

    table = newTable;
    capacity = newCapacity;
    threshold = (int)(loadFactor * capacity + 0.5f);
  }

}
