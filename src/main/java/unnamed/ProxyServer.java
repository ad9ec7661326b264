package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;

/**
 * Listens for browser connections on a socket, starting a handler thread
 * for every incoming request.
 *
 */
public final class ProxyServer extends Thread {

	/**
	 * Static, so only one listening socket exists at a time; a new instance replaces the previous
	 * reference.
	 */
	private static ServerSocket serverSocket;


	/**
	 * Opens a <code>ServerSocket</code> for use as the web proxy, where incoming
	 * requests are to be expected. The communication loop is started in
	 * <code>run</code>.
	 *
	 * @param host host name or address of the local interface to listen on
	 * @param port incoming port number
	 * @throws IOException when an exception occurs while opening the server socket
	 */
	public ProxyServer(String host, int port) throws IOException {
		super((""));
		try {
			// Backlog of 100 pending connections, bound only to the address host resolves to.
			serverSocket = new ServerSocket(port, 100, InetAddress.getByName(host));
		}
		catch (Throwable throwable) {
			closeServerSocket();
			// Rethrows the original failure after clearing any earlier socket.
			throw throwable;
		}
	}

	/**
	 * Listens for incoming connection requests on the server socket,
	 * instantiating a request handler (a thread instance) for every
	 * incoming connection.
	 */
	public final void run() {
		// The flag is checked once; the chosen handler kind stays fixed for the life of the loop.
		if ( LicenseManager.hasFlag(8) ) {
			while ( true ) {
				try {
					new ProxyConnectionHandler(new SocketWrapper(serverSocket.accept())).start();
				}
				catch (Exception ex) {
					ServerSocket current = serverSocket;
					if (current == null || current.isClosed()) {
						return;
					}
				}
			}
		} else {
			while ( true ) {
				try {
					new ProxyConnectionHandler(new RequestHandler(serverSocket.accept(), false)).start();
				}
				catch (Exception ex) {
					ServerSocket current = serverSocket;
					if (current == null || current.isClosed()) {
						return;
					}
				}
			}
		}
	}

	/**
	 * Closes the server socket, if open.
	 */
	public static void closeServerSocket() {
		if (serverSocket != null) {
			try {
				serverSocket.close();
			}
			catch (Throwable closeException) {
			}
			finally {
				serverSocket = null;
			}
		}
	}

	/**
	 * Closes the server socket when this object is finalized.
	 *
	 * @see #closeServerSocket
	 */
	protected final void finalize() {
		closeServerSocket();
	}
}
