/*
 * Serves one client connection on its own thread. Refused clients get their request read and a 403
 * page. Allowed clients have requests read in a loop and routed to a lazily created
 * LocalWebHandler, a 501 page, a CONNECT tunnel or handler.handleRequest. A tunnel or any
 * exception ends the loop; otherwise it repeats while the handler stays reusable. The handler is
 * closed after either branch.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

public final class ProxyConnectionHandler extends Thread{
	private RequestHandler handler;
	private AppConfig config = AppConfig.INSTANCE;
	private LocalWebHandler localHandler;


	// ---------------------------------------------------------------------------//

	ProxyConnectionHandler(final RequestHandler sh) {
		super("");
		handler = sh;
	} // new ProxyConnectionHandler


	// ---------------------------------------------------------------------------//

	public final void run(){
		// Plausibilitätscheck und Auswahl
		if (handler.isAllowedClient() == false){
			try{
				// The request is read before replying; failures here are ignored and the 403 is
				// still sent.
				handler.readRequest();
			}
			catch (Exception ex){}
			try{
				handler.socket.getInetAddress().getHostName();
			}
			catch (Exception ex){}
			final String host = handler.socket.getInetAddress().toString();
			if (config.isLogBrowser) handler.writeLine(new StringBuffer(100).append(Messages.get(434)).append(host));
			try{
				handler.requestHeaders.setConnection("close");
				handler.sendStatus(403, HtmlPages.getAboutPage(host));
			}
			catch (Exception ex){}
		}

		else{
			try{
				loop: while (true){
					handler.readRequest();
					if (handler.url.hasHost() == false){
						// One LocalWebHandler is created on first need and reused for later
						// requests on this connection; true is passed for host-less URLs, false
						// for URLs naming this proxy's own host and port.
						if (localHandler == null) localHandler = new LocalWebHandler(handler);
						localHandler.serve(true);
					}
					else if ((handler.url.getPort() == config.proxyPort) && handler.url.matchesHostname(config.proxyHost)){
						if (localHandler == null) localHandler = new LocalWebHandler(handler);
						localHandler.serve(false);
					}
					else if (handler.requestHeaders.hasMethod(0)){
						if (config.isLogBrowser) handler.writeLine(new StringBuffer(1000).append(Messages.get(1099)).append(
								Messages.get(1098)).append(handler.requestHeaders.toString()));
						handler.sendStatus(501, HtmlPages.getInfoPage(handler.requestHeaders));
					}
					else if (handler.requestHeaders.hasMethod(RequestWriter.CONNECT)){
						// nur via proxy kapseln
						if ((((ExtendedRequest)handler).settings.isHttps == true)
								|| (((ExtendedRequest)handler).settings.useSocksProxy == false)){
							// The tunnel holds both streams until the client closes, so the
							// request loop ends here.
							relayViaProxy();
							break loop;
						}
						// direkter zugriff
						else{
							connectDirect();
							break loop;
						}
					}
					else{
						handler.handleRequest();
					}
					if (handler.isReusable() == false) break loop;
				}
			}
			catch (Exception ex){}
		}
		handler.close();
	} // run


	private final void relayViaProxy(){
		try{
			// The client gets 200 before the upstream socket is opened; if that connect then
			// fails, the exception is swallowed and run still closes the handler.
			final HttpResponse res = new HttpResponse(200);
			res.setConnection("close");
			handler.outputStream.write(res.toBytes());
			handler.outputStream.flush();
			final Socket s;
			if (config.currentRoot.isHttps){
				s = new Socket(config.proxyHost, ((BrowserSettings)config).portSSL);
			}
			else{
				s = new Socket(handler.url.getHostname(), handler.url.getPort());
			}
			final OutputStream out = s.getOutputStream();
			final InputStream in = s.getInputStream();

			// A StreamPump thread is started on the upstream input and client output, while this
			// thread copies client bytes upstream in 32 KB chunks until the client closes.
			new StreamPump(in, handler.outputStream).start();

			try{
				final byte[] line = new byte[32768];
				int length;
				while ((length = handler.inputStream.read(line, 0, 32768)) != -1){
					out.write(line, 0, length);
					out.flush();
				}
			}
			catch (Exception ex2){}
			finally{
				try{
					if (out != null) out.close();
				}
				catch (Exception ex){}
				try{
					if (handler.inputStream != null) handler.inputStream.close();
				}
				catch (Exception ex){}
			}
		}
		catch (Exception ex){}
	} // relayViaProxy


	private final void connectDirect(){
		try{
			final Socket s = new Socket(((ExtendedRequest)handler).settings.socksHostName,
					((ExtendedRequest)handler).settings.socksPort);
			final OutputStream out = s.getOutputStream();
			final InputStream in = s.getInputStream();

			// The CONNECT request itself is forwarded to the socks host with an absolute URI, and
			// no 200 is written here. Whatever that host sends back goes to the client only
			// through the pump.
			handler.requestHeaders.useAbsoluteUri();
			out.write(handler.requestHeaders.toRequestBytes());
			out.flush();

			new StreamPump(in, handler.outputStream).start();

			try{
				final byte[] line = new byte[32768];
				int length;
				while ((length = handler.inputStream.read(line, 0, 32768)) != -1){
					out.write(line, 0, length);
					out.flush();
				}
			}
			catch (Exception ex2){}
			finally{
				try{
					out.close();
				}
				catch (Exception ex){}
				try{
					if (handler.inputStream != null) handler.inputStream.close();
				}
				catch (Exception ex){}
			}
		}
		catch (Exception ex){}
	} // connectDirect

} // class ProxyConnectionHandler
