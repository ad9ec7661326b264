package unnamed;

/**
 * A list element identified by a name, compared case-insensitively by its text.
 */
public class FtpEntry implements Comparable {

	protected String key;
	protected boolean selected = false;
	protected int rank = -2;
	protected String note = null;

	public FtpEntry(String name) {
		this.key = name;
	}

	/**
	 * Compares against o.toString(), so a MappedItem is compared by its "key -> value" text.
	 */
	public int compareTo(Object o) {
		return key.compareToIgnoreCase(o.toString());
	}

	public String getKey() {
		return key;
	}

	public String toString() {
		return key;
	}
}
