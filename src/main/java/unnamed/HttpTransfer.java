/*
 * Base for HTTP-style connections. Subclasses open socket and set responseReader and requestWriter
 * in execute. fetch or fetchOnce reuses or opens the socket, writes the request bytes and parses
 * the status and headers into response. One of writeBody, writeTo, readBody or readFile then reads
 * the body from bodyStream, which unwraps chunked and gzip encoding as readResponse decided. The
 * socket is reused for the next request only when the host and port match and the previous
 * response allowed keep-alive.
 */
package unnamed;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.SSLParameters;
import javax.net.ssl.SSLSocket;

public abstract class HttpTransfer extends SocketMessageSource
{
	HostPort hostPort;
	protected OutputStream requestWriter;
	protected InputStream responseReader;

	private ChunkedInputStream chunkedStream;
	private InputStream bodyStream;
	private boolean gzipped;

	public HttpTransfer()
	{
		hostPort = null;
		gzipped = false;
	}

	/** Makes the TLS handshake of socket check that the certificate names the host. */
	protected final void checkHostName()
	{
		// The cast needs an SSLSocket, and the parameters must be set before the handshake starts,
		// as SslConnection.execute does.
		SSLParameters sslParameters = ((SSLSocket) socket).getSSLParameters();
		sslParameters.setEndpointIdentificationAlgorithm("HTTPS");
		((SSLSocket) socket).setSSLParameters(sslParameters);
	}


	protected final HttpResponse fetch(String host, int port)
	throws IOException, FetchException
	{
		// On the first call socket is null, so response is only read when a previous exchange has
		// set it.
		if (socket != null && (port != this.port || !host.equals(connectionName) || !response.isKeepAlive()))
		close();
		connectionName = host;
		this.port = port;
		try
		{
			if (socket == null)
			execute();
		}
		catch (Exception e)
		{
			close();
			if (e instanceof FetchException)
			{
				if (((FetchException) e).isNoCode())
				throw e;
				return response;
			}
	
			try
			{
				execute();
			}
			catch (Exception e1)
			{
				close();
				throw e1;
			}
		}
		try
		{
			sendRequest();
		}
		catch (Exception exceptionsend)
		{
			close();
			try
			{
				execute();
				sendRequest();
			}
			catch (Exception exceptionsend1)
			{
				close();
				throw exceptionsend1;
			}
		}
		try
		{
			readResponse();
			return response;
		}
		catch (Exception exceptionread)
		{
			close();
			execute();
			sendRequest();
			readResponse();
			return response;
		}
	}

	/**
	 * Same steps as fetch but without retries: every failure closes the socket and propagates. The
	 * exception is a coded FetchException on connect, which returns the current response.
	 */
	protected final HttpResponse fetchOnce(String host, int port)
	throws IOException, FetchException
	{
		if (socket != null && (port != this.port || !host.equals(connectionName) || !response.isKeepAlive()))
		close();
		connectionName = host;
		this.port = port;
		try
		{
			if (socket == null)
			execute();
		}
		catch (Exception e)
		{
			close();
			if (e instanceof FetchException)
			{
				if (((FetchException) e).isNoCode())
				throw e;
				return response;
			}
			throw e;
		}
		try
		{
			sendRequest();
		}
		catch (Exception e)
		{
			close();
			throw e;
		}
		try
		{
			readResponse();
			return response;
		}
		catch (Exception e)
		{
			close();
			throw e;
		}
	}

	private void sendRequest()
	throws IOException
	{
		requestWriter.write(request.toRequestBytes());
		requestWriter.flush();
	}

	private void readResponse()
	throws IOException
	{
		LineReader lineReader = new LineReader(responseReader);
		
		// Header lines are added until the line reader returns null. A 100 status is dropped, and
		// the next response on the stream is read instead.
		String s = lineReader.readLine();
		response = new HttpResponse(s);
		String s3;
		while ((s3 = lineReader.readLine()) != null)
		response.addHeaderLine(s3);
		if (response.hasStatusCode(100))
		{
			readResponse();
			return;
		}
		
		// Without Last-Modified, the server's Date header stands in.
		if (response.getLastModified() == null)
		response.setLastModifiedText(response.getHeader("Date"));
		// Set-Cookie headers are removed when server cookies are off. Otherwise they are stored in
		// the shared CookieJar when one exists, and the header stays.
		if (!context.isCookieFromServer)
		response.removeHeader("Set-Cookie");
		else if (CookieJar.INSTANCE != null)
		CookieJar.INSTANCE.storeCookies
		(request.getUrl(), response.findHeaders("Set-Cookie"));
		bodyStream = responseReader;
		if (response.headerEquals("Transfer-Encoding", "chunked"))
		{
			chunkedStream = new ChunkedInputStream(bodyStream);
			bodyStream = chunkedStream;
		}
		else
		chunkedStream = null;
		int statusCode = response.getStatusCode();
		// 301, 303 and 307 are all reported as 302.
		if (301 == statusCode || 303 == statusCode || 307 == statusCode)
		response.setStatusCode(302);
		if (response.headerEquals("Content-Encoding", "gzip"))
		{
			// the compressed body ends after its Content-Length, even on a connection kept open
			if (response.getContentLength() > 0)
			bodyStream = new ByteArrayInputStream(bodyStream.readNBytes(response.getContentLength()));
			// The decompressed size differs from the sent length, so the length and encoding
			// headers are dropped and the connection is marked to close.
			response.removeHeader("Content-Length");
			response.removeHeader("Content-Encoding");
			response.setConnection("close");
			gzipped = true;
		}
		else
		gzipped = false;
		response.parseContentType();
	}

	/**
	 * The body streams to out in 32768-byte blocks. A positive length stops once that many bytes
	 * are copied or at end of stream. Zero copies nothing. A negative value copies to end of
	 * stream and records the count as the content length. Any failure closes the socket, since the
	 * stream position is then unknown.
	 */
	protected final void writeBody(OutputStream out)
	{
		try
		{
			try
			{
				byte buffer[] = new byte[32768];
				int length = response.getContentLength();
				int i = 0, exceptionRead;
				if (gzipped)
				bodyStream = new GZIPInputStream(bodyStream);
				if (length > 0)
				{
					while (i < length && (exceptionRead = bodyStream.read(buffer, 0, 32768)) != -1)
					{
						i += exceptionRead;
						out.write(buffer, 0, exceptionRead);
					}
				}
				else if (length != 0)
				{
					while ((exceptionRead = bodyStream.read(buffer, 0, 32768)) != -1)
					{
						i += exceptionRead;
						out.write(buffer, 0, exceptionRead);
					}
					response.setContentLength(i);
				}
				out.flush();
				// After the body, the chunked stream is given the response to finish the message.
				if (chunkedStream != null)
				chunkedStream.readLines(response);
			}
			catch (Exception e)
			{
				close();
				throw e;
			}
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	/**
	 * Copies the body to out and to logFile together. If the file cannot be opened, the body goes
	 * to out only via writeBody.
	 */
	public final void writeTo(OutputStream out, File logFile, boolean writePartial)
	throws IOException
	{
		OutputStream fileOut = null;
		byte buffer[];
		int read = 0;
		int inRead;
		int i;
		try
		{
			try
			{
				fileOut = openOutput(logFile);
			}
			catch (Exception e)
			{
				writeBody(out);
				return;
			}
			buffer = new byte[32768];
			i = response.getContentLength();
			if (gzipped)
			bodyStream = new GZIPInputStream(bodyStream);
			if (i > 0)
			{
				while (read < i && (inRead = bodyStream.read(buffer, 0, 32768)) != -1)
				{
					read += inRead;
					try
					{
						out.write(buffer, 0, inRead);
					}
					catch (Exception exceptionOut)
					{
						// If out fails and writePartial is set, the incomplete file is closed and
						// discarded and copying stops. Without it, reading continues so the file
						// still gets the whole body.
						if (writePartial)
						{
							try { fileOut.close(); } catch (Exception exceptionClose) {}
							discard(logFile);
							return;
						}
					}
					// File write failures are ignored so the client copy is not interrupted.
					try
					{
						fileOut.write(buffer, 0, inRead);
					}
					catch (Exception exceptionFileOut)
					{
					}
				}
			}
			else if (i != 0)
			{
				while ((inRead = bodyStream.read(buffer, 0, 32768)) != -1)
				{
					read += inRead;
					try
					{
						out.write(buffer, 0, inRead);
					}
					catch (Exception exceptionOut)
					{
						if (writePartial)
						{
							try { fileOut.close(); } catch (Exception exceptionClose) {}
							discard(logFile);
							return;
						}
					}
					try
					{
						fileOut.write(buffer, 0, inRead);
					}
					catch (Exception exceptionFileOut)
					{
					}
				}
				response.setContentLength(read);
			}
			finishOutput(fileOut);
			out.flush();
			if (chunkedStream != null)
			chunkedStream.readLines(response);
		}
		catch (Exception exceptionBase)
		{
			if (fileOut != null)
			try { fileOut.close(); } catch (Exception exceptionClose) {}
			close();
			throw exceptionBase;
		}
	}

	public final EncodedText readBody ()
	throws IOException
	{
		return new EncodedText(readBody2(), response.getCharset());
	}

	/**
	 * The body is read in full before the file is written, so a file failure only discards the
	 * file and the text is still returned.
	 */
	public final EncodedText readFile(File file)
	throws IOException
	{
		byte data[] = readBody2();
		try
		{
			OutputStream out = openOutput(file);
			out.write(data);
			finishOutput(out);
		}
		catch (Exception exceptionOpenOutput)
		{
			discard(file);
		}
		return new EncodedText(data, response.getCharset());
	}

	/**
	 * Reads the whole body into an array of exactly the bytes received. With a known length the
	 * buffer starts at min(length, 32768) and doubles but never beyond the bytes still expected.
	 * For length 100000 it goes 32768, 65536, then min(131072, 100000) = 100000.
	 */
	private byte[] readBody2()
	throws IOException
	{
		try
		{
			byte bytesRead[];
			int i = response.getContentLength();
			int totalRead = 0;
			int inRead = 0;
			if (gzipped)
			bodyStream = new GZIPInputStream(bodyStream);
			if (i > 0)
			{
				int bytesCapacity = Math.min(i, 32768);
				bytesRead = new byte[bytesCapacity];
				while (i > 0 && (inRead = bodyStream.read(bytesRead, totalRead, Math.min(i, bytesCapacity - totalRead))) != -1)
				{
					totalRead += inRead;
					i -= inRead;
					if (i > 0 && totalRead == bytesCapacity)
					{
						bytesCapacity = (int) Math.min((long) bytesCapacity << 1, (long) totalRead + i);
						byte newBytesRead[] = new byte[bytesCapacity];
						System.arraycopy(bytesRead, 0, newBytesRead, 0, totalRead);
						bytesRead = newBytesRead;
					}
				}
				// A stream that ended early leaves spare room, so the array is trimmed to
				// totalRead.
				if (bytesCapacity != totalRead)
				{
					byte newBytesRead[] = new byte[totalRead];
					System.arraycopy(bytesRead, 0, newBytesRead, 0, totalRead);
					bytesRead = newBytesRead;
				}
			}
			else if (i == 0)
			{
				bytesRead = new byte[0];
			}
			else
			{
				bytesRead = new byte[32768];
				int bytesCapacity = 32768;
				int bytesLeft = 32768;
				try
				{
					// Unknown length: the buffer doubles from 32768 each time it fills, until end
					// of stream.
					while ((inRead = bodyStream.read(bytesRead, totalRead, bytesLeft)) != -1)
					{
						if ((totalRead += inRead) == bytesCapacity)
						{
							bytesCapacity <<= 1;
							byte newBytesRead[] = new byte[bytesCapacity];
							System.arraycopy(bytesRead, 0, newBytesRead, 0, totalRead);
							bytesRead = newBytesRead;
						}
						bytesLeft = bytesCapacity - totalRead;
					}
				}
				catch (Exception exceptionRead)
				{
					// A gzip stream that fails mid-way keeps what was decoded so far; errors from
					// other streams propagate.
					if (!(bodyStream instanceof GZIPInputStream))
					throw exceptionRead;
				}
				response.setContentLength(totalRead);
				if (bytesCapacity != totalRead)
				{
					byte newBytesRead[] = new byte[totalRead];
					System.arraycopy(bytesRead, 0, newBytesRead, 0, totalRead);
					bytesRead = newBytesRead;
				}
			}
			if (chunkedStream != null)
			chunkedStream.readLines(response);
			return bytesRead;
		}
		catch (Exception e)
		{
			close();
			throw e;
		}
	}



	/**
	 * Marks the response to close and drops its keep-alive and framing headers.
	 */
	public final void finish2()
	{
		if (response != null)
		{
			response.setConnection("close");
			response.removeHeader("Keep-Alive");
			response.removeHeader("Content-Length");
			response.removeHeader("Transfer-Encoding");
		}
	}

	public final void close()
	{
		try
		{
			if (responseReader != null)
			responseReader.close();
		}
		catch (Exception e) {}
		try
		{
			if (requestWriter != null)
			requestWriter.close();
		}
		catch (Exception e) {}
		if (socket != null)
		{
			try
			{
				socket.close();
			}
			catch (Exception e) {}
			finally
			{
				// A null socket makes the next fetch open a new connection.
				socket = null;
			}
		}
	}

   private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T
   {
      throw (T) x;
   }
}
