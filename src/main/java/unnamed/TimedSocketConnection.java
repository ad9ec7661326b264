/*
 * Fetches over a plain socket like the direct connection but limits connecting and each read by
 * the given timeouts. It uses fetchOnce, so any connect, send or read failure closes the socket
 * and propagates without a retry.
 */
package unnamed;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.Socket;

public final class TimedSocketConnection extends HttpTransfer
{
	/** connectTimeout in milliseconds */
	private int connectTimeout = 0;
	/** readTimeout in milliseconds */
	private int readTimeout = 0;

	/**
	 * Both values are in milliseconds; java.net.Socket treats 0 as waiting without limit.
	 */
	public TimedSocketConnection(int connectTimeout, int readTimeout)
	{
		this.connectTimeout = connectTimeout;
		this.readTimeout = readTimeout;
	}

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
			request.useAbsoluteUri();
			return fetchOnce(this.hostPort.host, this.hostPort.port);
		}
		return fetchOnce(url.getHostname(), url.getPort());
	}

	protected final void execute()
	throws IOException
	{
		socket = new Socket();
		socket.connect
		(new InetSocketAddress
		(connectionName, port), connectTimeout);
		socket.setSoTimeout(readTimeout);
		responseReader = socket.getInputStream();
		requestWriter = socket.getOutputStream();
	}

}
