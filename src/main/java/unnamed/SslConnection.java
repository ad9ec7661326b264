/*
 * Fetches over TLS, always to the URL's own host and port, through the shared static
 * socketFactory, which must be set before the first execute. Host-name checking is enabled before
 * the handshake. A failed handshake is raised as a FetchException carrying its message.
 */
package unnamed;

import java.io.IOException;

import javax.net.ssl.SSLSocket;
import javax.net.ssl.SSLSocketFactory;

public final class SslConnection extends HttpTransfer {

	static SSLSocketFactory socketFactory;

	/**
	 * Accepts only status value 3.
	 */
	public final boolean checkStatus(int status)
	{
		if (status == 3)
		return true;
		else
		return false;
	}

	public final HttpResponse process (HostPort hostPort, RequestWriter request, Settings2 settings)
	throws IOException, FetchException
	{
		this.hostPort = hostPort;
		this.request = request;
		this.context = settings;
		
		Url url = request.getUrl();
		return fetch(url.getHostname(), url.getPort());
	}

	protected final void execute()
	throws IOException, FetchException
	{
		socket = socketFactory.createSocket(connectionName, port);
		checkHostName();
		try
		{
			((SSLSocket) socket).startHandshake();
		}
		catch (Exception exceptionHandshake)
		{
			throw new FetchException(exceptionHandshake.getMessage());
		}
		responseReader = socket.getInputStream();
		requestWriter = socket.getOutputStream();
	}

}
