package unnamed;

/**
 * Hilfsklasse, die zählt, wie oft sich ein Wert geändert hat.
 */
final class ChangeCounter {
	int changes;

	private int value;

	ChangeCounter(int value) {
		// The counter starts at 1 so the initial value already counts as one state.
		this.changes = 1;
		this.value = value;
	}

	/**
	 * Setzt den Wert und zählt hoch, falls er sich ändert.
	 */
	final void setValue(int value) {
		// Setting the same value again does not count.
		if (this.value != value) {
			this.value = value;
			changes++;
		}
	}

	public final String toString() {
		return Integer.toString(changes);
	}
}
