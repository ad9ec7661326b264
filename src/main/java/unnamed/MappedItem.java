package unnamed;

/**
 * A list element with a name and a mapped value, which getKey returns instead of the name.
 */
final class MappedItem extends FtpEntry {

	private String value;

	public MappedItem(String key, String value) {
		super(key);
		this.value = value;
	}

	/**
	 * Returns the mapped value, not the name passed to the super constructor.
	 */
	public final String getKey() {
		return value;
	}

	/**
	 * For key "a" and value "b" this gives "a -> b", which is also what FtpEntry.compareTo sees.
	 */
	public final String toString() {
		return new StringBuffer(50).append(key).append(" -> ").append(value).toString();
	}
}
