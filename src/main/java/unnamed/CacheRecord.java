package unnamed;

/**
 * 附带一个 long 时间值的 Http 请求.
 */
public final class CacheRecord extends RequestWriter {

	/**
	 * Stored as given; zero or negative values are not rejected.
	 */
	public long ifModifiedSince;

	public CacheRecord(long ifModifiedSince) {
		this.ifModifiedSince = ifModifiedSince;
	}
}
