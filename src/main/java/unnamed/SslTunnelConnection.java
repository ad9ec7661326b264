/*
 * Opens an HTTPS connection through an HTTP proxy without proxy authentication. A CONNECT request
 * goes to the proxy host and port from the settings, and the reply's status line and headers are
 * parsed. On status 200, SSL is layered over the same TCP socket using
 * SslConnection.socketFactory. The proxy's body is kept in responseBody and, on any other status,
 * decoded as ISO-8859-1 into the FetchException text.
 */
package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

import javax.net.ssl.SSLSocket;

public final class SslTunnelConnection extends HttpTransfer {

	/**
	 * Proxy reply body from the latest execute, reset to null at its start; it stays null when no
	 * positive Content-Length was announced or the read threw.
	 */
	byte[] responseBody;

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
			requestBuf
				.append("CONNECT ")
				.append(connectionName)
				.append(':')
				.append(port)
				.append(" HTTP/1.0\r\n");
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
			// The TCP connection goes to the proxy, not to connectionName.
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

		responseBody = null;
		int lenContent;
		if ((lenContent = response.getContentLength()) > 0) {
			try {
				responseBody = readBody(tunnelIn, lenContent);
			} catch (Exception e) {
			}
		}

		int statusCode;
		if ((statusCode = response.getStatusCode()) != 200) {
			String errText = null;
			if (responseBody != null) {
				try {
					errText = new String(responseBody, "ISO-8859-1");
				} catch (Exception ieq3) {
				}
			}
			throw new FetchException(statusCode, response.getReasonPhrase(), errText);
		}

		// The last argument true means closing the SSL socket also closes the tunnel socket.
		socket = SslConnection.socketFactory.createSocket(tunnelSocket, connectionName, port, true);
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
		// For length 100 the chunk is only 100 bytes; for 20000 it is 8192, and full reads take
		// 8192, 8192, then 3616.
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
