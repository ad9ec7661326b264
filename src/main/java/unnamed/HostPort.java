package unnamed;

/**
 * Host name and port pair.
 *
 */
public final class HostPort {

	String host;
	int port;

	public HostPort(String host, int port) {
		this.host = host;
		this.port = port;
	}

	/** Returns a String representation of the tuple. */
	public final String toString() {
		// Angle brackets mark the ends, e.g. ">example:80<", so empty hosts remain visible.
		return new StringBuffer().append(">").append(this.host).append(":").append(this.port).append("<").toString();
	}
}
