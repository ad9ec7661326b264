package unnamed;

import java.util.Set;
import java.util.TreeSet;

/**
 * Counts transferred bytes and locks the entries currently in transfer.
 */
public final class CachePolicy {

	public int transferredBytes = 0;
	public Set activeHosts;

	public CachePolicy() {
		activeHosts = new TreeSet();
	}

	/**
	 * A lock per entry key: false means the entry is already in transfer. The key must not be null,
	 * because the TreeSet compares it.
	 */
	protected final synchronized boolean tryAddHost(String hostname) {
		if (activeHosts.contains(hostname) == true) {
			return false;
		}

		activeHosts.add(hostname);
		return true;
	}

	/**
	 * Releases the entry key taken by tryAddHost.
	 */
	protected final synchronized void finishTransfer(ArchiveReader transfer, HttpResponse response) {
		if (response != null) {
			transferredBytes += response.getContentLength();
		}

		String host;
		if ((transfer != null) && ((host = transfer.getKey()) != null)) {
			activeHosts.remove(host);
		}
	}
}
