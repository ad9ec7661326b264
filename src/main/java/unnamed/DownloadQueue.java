package unnamed;

import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Manages a download queue served by a limited number of worker threads.
 * The queue can be populated programmatically and its contents
 * may be retrieved individually by the threads.
 *
 */
public final class DownloadQueue {

	/**
	 * Keyed by download key, so a page is held at most once while pending.
	 */
	private HashMap pending = new HashMap();
	private int queuedCount = 0;
	public static final DownloadQueue INSTANCE = new DownloadQueue();

	private DownloadQueue() {
	}

	/**
	 * Adds the given collection of download records to this queue,
	 * but only if a record for the specified page is not already
	 * pending.
	 *
	 * @param downloads download records
	 * @param referrer referrer URL
	 * @param listener download listener and settings
	 * @param recursion recursion level
	 * @param keepAlive flag stored with each task
	 */
	public final synchronized void enqueue(Collection downloads, String referrer, Settings2 listener, int recursion, boolean keepAlive) {
		Iterator it = downloads.iterator();
		while ( it.hasNext() ) {
			ArchiveReader download = (ArchiveReader)it.next();
			String key = download.getKey();
			// A key already pending keeps its first task; the new record is dropped.
			if ( !this.pending.containsKey(key) ) {
				this.pending.put(key, new DownloadTask(download, referrer, listener, recursion, keepAlive));
			}
		}
	}

	/**
	 * Drops the download record matching the specified key
	 * from this queue.
	 *
	 * @param key download key
	 */
	public final synchronized void removeTask(String key) {
		this.pending.remove(key);
	}

	/**
	 * Returns the number of pending tasks.
	 *
	 * @return download queue size
	 */
	public final int size() {
		return this.pending.size();
	}

	/**
	 * Empties this download queue and resets the worker thread count.
	 */
	public final void clear() {
		this.pending.clear();
		this.queuedCount = 0;
	}

	/**
	 * Adjusts the worker count and starts worker threads for pending tasks
	 * while fewer than ten workers are counted. Resets the count when the
	 * queue runs empty.
	 *
	 * @param initCount amount added to the worker count before dispatching
	 */
	protected final synchronized void dispatchWorkers(int initCount) {
		// Callers pass 0 to top up workers and -1 when a worker ends, freeing its slot.
		this.queuedCount += initCount;
		Iterator it = this.pending.entrySet().iterator();
		// At most ten workers are counted; the count is reset to 0 once no pending task is left.
		while (this.queuedCount < 10) {
			if (!it.hasNext()) {
				this.queuedCount = 0;
				break;
			}
			try {
				Map.Entry entry = (Map.Entry)it.next();
				DownloadTask task = (DownloadTask)entry.getValue();
				// The task is removed before its worker starts, so no other caller can take it.
				it.remove();
				++this.queuedCount;
				new DownloadWorker(task).start();
			}
			catch (Exception iterationException) {
			}
		}
	}

	/**
	 * Takes a pending task from the queue.
	 * 
	 * @return a task to work on, or null if none is pending
	 */
	protected final synchronized DownloadTask takeTask() {
		DownloadTask task = null;
		Iterator it = this.pending.entrySet().iterator();
		if (it.hasNext()) {
			try {
				Map.Entry entry = (Map.Entry)it.next();
				task = (DownloadTask)entry.getValue();
				it.remove();
			}
			catch (Exception iterationException) {
			}
		}
		return task;
	}
}
