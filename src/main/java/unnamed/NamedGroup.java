package unnamed;

import java.util.List;

/**
 *	Labeled list of items with an enabled flag.
 */
public final class NamedGroup {

	/**
	 * The default value is always replaced by the constructor.
	 */
	boolean enabled = false; // disabled by default
	String label;
 	public List items;

	NamedGroup(final boolean enabled, final String label, final List items) {

		this.enabled = enabled;
		this.label = label;
		this.items = items;
	}

	/**
	 * Returns the label, which can be null.
	 */
	public final String toString() {

		return label;
	}
}
