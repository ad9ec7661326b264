/*
 * Holds a transient one-slot int array and an offset, both starting at zero.
 */
package unnamed;

public final class CounterState {
  transient int[] values;
  int offset;

  public CounterState() {

    values = new int[1];
    offset = 0;
  }
}
