/*
 * Bundles one pending download for a worker thread: the archive record, its referrer, the settings
 * listener, a recursion depth and a boolean flag.
 */
package unnamed;

/**
 * Download task descriptor.
 * 
 * 
 */
public final class DownloadTask {

	ArchiveReader page;
	String referrer;
	Settings2 listener;
	int depth;
	boolean forceUpdate;
	
	public DownloadTask(ArchiveReader page, String referrer, Settings2 listener, int depth, boolean forceUpdate) {
		this.page = page;
		this.referrer = referrer;
		this.listener = listener;
		this.depth = depth;
		this.forceUpdate = forceUpdate;
	}
	
	public final int hashCode() {
		return this.page.hashCode();
	}
	
	/**
	 * Tasks compare on page alone, so equal tasks may still differ in referrer, depth or flag.
	 */
	public final boolean equals(Object object) {
		return (object instanceof DownloadTask && this.page.equals(((DownloadTask)object).page));
	}
	
	/** Generates a debug string for this task. */
	public final String toString() {
		return this.page.getKey();
	}
}
