/*
 * Sends a request over a plain socket, either to the supplied host and port or to the URL's own
 * host and port, using the inherited fetch with its reconnect-and-retry handling.
 */
package unnamed;

import java.io.IOException;
import java.net.Socket;

public final class DirectConnection extends HttpTransfer {

	/**
	 * Accepts only status value 0.
	 */
	public final boolean checkStatus(int status)
	{
		if (status == 0)
		return true;
		else
		return false;
	}

	public final HttpResponse process(HostPort hostPort, RequestWriter request, Settings2 settings)
	throws IOException, FetchException
	{
		this.hostPort = hostPort;
		this.request = request;
		this.context = settings;
		
		Url url = request.getUrl();
		if (this.hostPort != null)
		{
			// The request line must carry the absolute URI when it goes to a host other than the
			// URL's.
			request.useAbsoluteUri();
			return fetch(this.hostPort.host, this.hostPort.port);
		}
		return fetch(url.getHostname(),
		url.getPort());
	}

	protected final void execute()
	throws IOException
	{
		socket = new Socket(connectionName, port);
		responseReader = socket.getInputStream();
		
		requestWriter = socket.getOutputStream();
	}

}
