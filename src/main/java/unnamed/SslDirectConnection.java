/*
 * Opens a direct SSL connection to the target host and port, checks the host name and completes
 * the handshake before taking the socket's streams as responseReader and requestWriter.
 * checkStatus accepts only the scheme value 3.
 */
package unnamed;

import java.io.IOException;

import javax.net.SocketFactory;
import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

/**
 * Opens an SSL connection.
 */
public final class SslDirectConnection extends HttpTransfer {

	/**
	 * Obtained once from the default SSL socket factory; an exception during lookup leaves it
	 * null.
	 */
	private static SocketFactory socketFactory;

	static {
		try {
			socketFactory = SSLSocketFactory.getDefault();
		} catch (Exception ex) {
		}
	}

	public final boolean checkStatus(int scheme) {
		if (scheme == 3) {
			return true;
		}
		return false;
	}

	public final HttpResponse process(
		HostPort destination,
		RequestWriter out,
		Settings2 policy)
		throws IOException, FetchException {
		this.hostPort = destination;
		this.request = out;
		this.context = policy;

		Url url = out.getUrl();
		return fetch(url.getHostname(), url.getPort());
	}

	/**
	 * The handshake runs before the streams are taken, so certificate or protocol failures surface
	 * here as FetchException.
	 */
	protected final void execute() throws IOException, FetchException {
		socket = socketFactory.createSocket(connectionName, port);
		checkHostName();
		try {
			((SSLSocket) socket).startHandshake();
		} catch (Exception ex) {
			throw new FetchException(ex.getMessage());
		}
		responseReader = socket.getInputStream();
		requestWriter = socket.getOutputStream();
	}
}
