package unnamed;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.security.cert.CertificateException;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLServerSocket;
import javax.net.ssl.SSLServerSocketFactory;
import javax.net.ssl.TrustManager;

/**
 * Accepts SSL browser connections on a socket, starting a handler thread
 * for every incoming request.
 *
 */
public final class SslProxyServer extends Thread {

	/**
	 * Static, so only one SSL listening socket exists; its close method is separate from
	 * ProxyServer's.
	 */
	private static ServerSocket serverSocket;


	/**
	 * Opens an SSL <code>ServerSocket</code> for use as the secure web proxy, where
	 * incoming requests are to be expected. The communication loop is started in
	 * <code>run</code>.
	 *
	 * @param host host name or address of the local interface to listen on
	 * @param port incoming port number
	 * @throws IOException when an exception occurs while opening the server socket
	 * @throws KeyManagementException when an exception occurs during trust store
	 *         management
	 * @throws KeyStoreException when an exception occurs while creating a store
	 * @throws NoSuchAlgorithmException when an encryption algorithm is not
	 *         supported by the JCA provider implementation
	 * @throws UnrecoverableKeyException when a key cannot be recovered from a store
	 * @throws CertificateException when a certificate cannot be loaded from a store
	 */
	public SslProxyServer(String host, int port)
		throws IOException, KeyManagementException, KeyStoreException, NoSuchAlgorithmException,
			UnrecoverableKeyException, CertificateException {
		super((""));
		try {
			char[] password = "KEYSTORE_PASSWORD".toCharArray();

			KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
			// The key store is read from the "/key" class path resource; a missing resource makes
			// openStream fail.
			keyStore.load(getClass().getResource("/key").openStream(), password);

			KeyManagerFactory keyFactory = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
			keyFactory.init(keyStore, password);

			SSLContext sslContext = SSLContext.getInstance("SSL");
			// Certificates are checked by a trust manager built on the same key store.
			sslContext.init(keyFactory.getKeyManagers(), new TrustManager[] {new KeyStoreTrustManager(keyStore)}, null);
			// Outgoing SSL connections share this context's socket factory, so it must be set
			// before they are made.
			SslConnection.socketFactory = sslContext.getSocketFactory();
			SSLServerSocketFactory serverFactory = sslContext.getServerSocketFactory();
			serverSocket = serverFactory.createServerSocket(port, 100, InetAddress.getByName(host));
			((SSLServerSocket)serverSocket).setNeedClientAuth(false);
		}
		catch (Throwable throwable) {
			closeServerSocket();
			// Rethrows the original failure after clearing any earlier socket.
			throw throwable;
		}
	}

	/**
	 * Listens for incoming connection requests on the SSL server socket,
	 * instantiating a request handler (a thread instance) for every
	 * incoming connection.
	 */
	public final void run() {
		// Accept and handshake errors are ignored, so this loop runs until the server socket is closed.
		while (true) {
			ServerSocket listener = serverSocket;
			if (listener == null || listener.isClosed()) {
				return;
			}
			try {
				Socket socket = listener.accept();
				new ProxyConnectionHandler(new RequestHandler(socket, true)).start();
			}
			catch (Exception ex) {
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

	/**
	 * Closes the server socket, if open.
	 *
	 * @see #finalize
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
}
