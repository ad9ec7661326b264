package unnamed;

import java.util.Set;
import java.util.TreeSet;

/**
 * Counts transferred bytes and locks the hosts currently in use.
 */
public final class CachePolicy {

	public int transferredBytes = 0;
	public Set activeHosts;

	public CachePolicy() {
		activeHosts = new TreeSet();
	}

	/**
	 * Acts as a per-host lock: false means the host is already in use. The name must not be null,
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
	 * Releases the host taken by tryAddHost.
	 */
	protected final synchronized void finishTransfer(ArchiveReader transfer, HttpResponse response) {
		if (response != null) {
			transferredBytes += response.getContentLength();
		}

		String host;
		if ((transfer != null) && ((host = transfer.getHost()) != null)) {
			activeHosts.remove(host);
		}
	}
}
