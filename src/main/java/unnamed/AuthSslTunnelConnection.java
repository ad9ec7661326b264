/*
 * Opens an HTTPS connection through an HTTP proxy, optionally authenticating to it. process stores
 * the destination, request writer and settings in inherited fields, then passes the URL's host and
 * port to fetch. execute sends a CONNECT request to the proxy named in the settings and parses the
 * proxy's status line and headers. On status 200 it layers SSL over the same TCP socket and takes
 * responseReader and requestWriter from the SSL socket. Any other status becomes a FetchException
 * carrying the status, the reason phrase and, when a body was read, its decoded text.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class AuthSslTunnelConnection extends HttpTransfer {

	/**
	 * Sent as given after Proxy-Authorization:, or null to send no such header.
	 */
	private String proxyAuth = null;
	private static SSLSocketFactory sslSocketFactory;

	static {
		try {
			// Looked up once per class; an exception during lookup leaves the field null.
			sslSocketFactory = (SSLSocketFactory) SSLSocketFactory.getDefault();
		} catch (Exception ex) {
		}
	}

	public AuthSslTunnelConnection(String proxyAuth) {
		this.proxyAuth = proxyAuth;
	}

	public final boolean checkStatus(int scheme) {
		if (30 == scheme) {
			return true;
		}
		return false;
	}

	public final HttpResponse process(
		HostPort destination,
		RequestWriter out,
		Settings2 policy)
		throws IOException, FetchException {
		// execute reads the proxy host and port from context, so the settings are stored here
		// before fetch is called.
		this.hostPort = destination;
		this.request = out;
		this.context = policy;

		Url url = out.getUrl();
		return fetch(url.getHostname(), url.getPort());
	}

	protected final void execute() throws IOException, FetchException {
		byte[] requestBytes;
		try {
			StringBuffer requestBuf = new StringBuffer(80);
			requestBuf.append("CONNECT ").append(connectionName).append(':').append(port).append(" HTTP/1.0\r\n");
			if (proxyAuth != null) {
				requestBuf.append("Proxy-Authorization:").append(proxyAuth).append("\r\n");
			}
			// The empty line ends the CONNECT request header.
			requestBuf.append("\r\n");

			try {
				requestBytes = requestBuf.toString().getBytes("US-ASCII");
			} catch (Exception e) {
				requestBytes = requestBuf.toString().getBytes();
			}
		} catch (Exception e) {
			throw e;
		}

		Socket tunnelSocket;
		OutputStream tunnelOut;
		try {
			// The TCP connection goes to the proxy, not to connectionName, and this same socket
			// later carries the SSL session.
			tunnelSocket = new Socket(context.socksHostName, context.socksPort);
			tunnelOut = tunnelSocket.getOutputStream();
			tunnelOut.write(requestBytes);
			tunnelOut.flush();
		} catch (Exception e) {
			throw e;
		}

		InputStream tunnelIn;
		LineReader lineIn;
		String statusLine;
		try {
			tunnelIn = tunnelSocket.getInputStream();
			lineIn = new LineReader(tunnelIn);

			// A missing status line surfaces as an undeclared checked Exception with no message.
			if ((statusLine = lineIn.readLine()) == null) {
				throw sneakyThrow(new Exception((String) null));
			}
		} catch (Exception e) {
			throw e;
		}

		response = new HttpResponse(statusLine);
		String headerLine;
		while ((headerLine = lineIn.readLine()) != null) {
			response.addHeaderLine(headerLine);
		}

		byte[] payload = null;
		int lenContent;
		// The body is read only for a positive Content-Length; read failures are ignored and leave
		// payload null.
		if ((lenContent = response.getContentLength()) > 0) {
			try {
				payload = readBody(tunnelIn, lenContent);
			} catch (Exception e) {
			}
		}

		int statusCode;
		if ((statusCode = response.getStatusCode()) != 200) {
			String errText = null;
			if (payload != null) {
				response.parseContentType();
				String charset = response.getCharset();
				try {
					// Uses the charset from Content-Type, else ISO-8859-1; if the charset name is
					// rejected, decoding is retried once with ISO-8859-1.
					errText = new String(payload, (charset != null ? charset : "ISO-8859-1"));
				} catch (Exception dfff) {
					if (charset != null) {
						try {
							errText = new String(payload, "ISO-8859-1");
						} catch (Exception fff) {
						}
					}
				}
			}
			throw new FetchException(statusCode, response.getReasonPhrase(), errText);
		}

		// The last argument true means closing the SSL socket also closes the tunnel socket.
		socket = sslSocketFactory.createSocket(tunnelSocket, connectionName, port, true);
		checkHostName();
		try {
			((SSLSocket) socket).startHandshake();
		} catch (Exception ex) {
			throw new FetchException(ex.getMessage());
		}
		this.responseReader = socket.getInputStream();
		this.requestWriter = socket.getOutputStream();
	}

	/** Reads up to length bytes, growing the buffer only as data arrives. */
	private static byte[] readBody(InputStream in, int length) throws IOException {
		// With length 20000 the chunk is 8192 bytes and full reads take 8192, 8192, then 3616; an
		// early end of stream returns only what arrived.
		byte[] chunk = new byte[Math.min(length, 8192)];
		ByteArrayOutputStream body = new ByteArrayOutputStream(chunk.length);
		int remaining = length;
		int n;
		while ((remaining > 0) && ((n = in.read(chunk, 0, Math.min(remaining, chunk.length))) != -1)) {
			body.write(chunk, 0, n);
			remaining -= n;
		}
		return body.toByteArray();
	}

	/** Throws the given exception without declaring it. */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		throw (T) thrown;
	}
}
