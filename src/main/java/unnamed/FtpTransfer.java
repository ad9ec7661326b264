/*
 * Serves FTP URLs through the same process and body-reading calls used for HTTP. process reuses or
 * opens the control connection and logs in, changes to the URL's directory and sends SYST to set
 * serverType. It then probes the file with LIST and builds an HttpResponse with status 200 or 399.
 * Each body method then sends TYPE, PASV and RETR or LIST over the control connection. The data is
 * copied inside readReply when the server answers 150 or 125, using the DataTransfer held in
 * transfer. The control socket stays open between calls while the host and port stay the same.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.Socket;
import java.util.StringTokenizer;

public final class FtpTransfer extends SocketMessageSource
{
	private Url url;
	private BufferedReader reader;
	private OutputStream writer;
	private String path;
	private DataTransfer transfer;
	/**
	 * Set by readReply from the 227 reply to PASV, before the DataTransfer for that command is
	 * built with this instance.
	 */
	public String passiveHost;
	public int passivePort;
	
   /** -1=closed 0=unknown 1=names only (NLST) 2=unix 3=windows nt */
	private int serverType;

	/**
	 * Each step ignores its own failure so the rest still run. Afterwards socket is null, so the
	 * next process call logs in again, and serverType is -1.
	 */
	public final void close()
	{
		try
		{
			sendCommand("QUIT\r\n");
		}
		catch (Exception e)
		{
		}
		try
		{
			if (reader != null)
			reader.close();
		}
		catch (Exception e) { }
		try
		{
			if (writer != null)
			writer.close();
		}
		catch (Exception e) { }
		if (socket != null)
		{
			try
			{
				socket.close();
			}
			catch (Exception e) { }
			finally
			{
				socket = null;
			}
		}
		serverType = -1;
	}

	public final boolean checkStatus(int status)
	{
		if (1 == status)
		return true;
		else
		return false;
	}

public final void finish2()
{

}


	public final HttpResponse process (HostPort hostPort, RequestWriter request, Settings2 settings)
	{
		this.request = request;
		context = settings;
		
		url = request.getUrl();
		path = decodePercent(url.getFile());
		String h;
		int p;
		h = url.getHostname();
		p = url.getPort();
		// An open control connection is kept only for the same host and port; otherwise it is
		// closed and a new login follows.
		if (socket != null && (p != port || !h.equals(connectionName)))
		close();
		connectionName = h;
		port = p;
		try
		{
			if (socket == null)
			execute();
		}
		catch (Exception e)
		{
			throw e;
		}
		String s;
		s = decodePercent(url.getPath());
		try
		{
			// A CWD failure, whether a dead reused socket or an error reply raised by readReply,
			// closes the connection, logs in again and retries once; a second failure propagates.
			sendLine(new StringBuffer(100).append("CWD ").append(s));
			readReply();
		}
		catch (Exception e)
		{
			close();
			execute();
			sendLine(new StringBuffer(100).append("CWD ").append(s));
			readReply();
		}
		// SYST picks the listing format from the text after the code: "215 UNIX Type: L8" gives
		// "UNIX Type: L8" and serverType 2, and a "Windows_NT" prefix gives 3. Any other reply or
		// failure leaves 0, and then listEntry does no probe.
		serverType = 0;
		try
		{
			sendCommand("SYST\r\n");
			String a = readReply();
			if (a != null && a.length() > 4)
			{
				a = a.substring(4);
				if (a.startsWith("UNIX Type: L8"))
				serverType = 2;
				else if (a.startsWith("Windows_NT"))
				serverType = 3;
			}
		}
		catch (Exception e) { }
		FtpEntry entry;
		h = request.getConnectionType();
		// A null path gives status 399 with connection close. Otherwise the status is 200, and the
		// length and modification text are filled in only when the LIST probe yields an entry with
		// positive rank whose key equals the path. Without such an entry the connection is forced
		// to close.
		if (path != null)
		{
			response = new HttpResponse(200);
			if ((entry = listEntry()) != null
			&& entry.rank > 0
			&& path.equals(entry.key))
			{
				response.setConnection(h);
				response.setContentLength(entry.rank);
				if (entry.note != null)
				response.setLastModifiedText(entry.note);
			}
			else
				response.setConnection("close");
		}
		else
		{
			response = new HttpResponse(399);
			response.setConnection("close");
		}
		return response;
	}

	/**
	 * Decodes %XX hex escapes, upper or lower case. A '%' not followed by two hex digits stays
	 * literal. When an escape decodes to '%', the whole pass repeats on the result. For example,
	 * "%2541" becomes "%41" in the first pass and "A" in the second, which stops because 'A' is
	 * not '%'.
	 */
	private static String decodePercent(String s)
	{
		if (s == null)
		return null;
		if (s.indexOf('%', 0) == -1)
		return s;
		boolean incInc;
		do
		{
			int i = s.length();
			StringBuffer buffer = new StringBuffer(i);
			incInc = false;
			int p = 0;
			int mark = 0;
			int p0, a0;
			char c;
			while ((p0 = s.indexOf('%', p)) != -1)
			{
				// A '%' among the last two characters cannot hold two digits, so the scan just
				// moves past it.
				if (p0 + 3 <= i)
				{
					c = s.charAt(++p0);
					if (c <= '9' && c >= '0')
					a0 = c - '0';
					else if (c >= 'a' && c <= 'f')
					a0 = c - 'a' + 10;
					else if (c >= 'A' && c <= 'F')
					a0 = c - 'A' + 10;
					else
					{
						// p is left at the non-hex character, so the next search starts after this
						// '%', which is kept in the output.
						p = p0;
						continue;
					}
					a0 <<= 4;
					c = s.charAt(++p0);
					if (c <= '9' && c >= '0')
					a0 += c - '0';
					else if (c >= 'a' && c <= 'f')
					a0 += c - 'a' + 10;
					else if (c >= 'A' && c <= 'F')
					a0 += c - 'A' + 10;
					else
					{
						p = p0;
						continue;
					}
					if (a0 == '%')
					incInc = true;
					// p0 now points at the second digit, so p0 - 2 is the '%'. The text from mark
					// up to it is copied before the decoded character.
					buffer.append(s.substring
					(mark, p0 - 2)).append((char) a0);
					p = mark = p0 + 1;
				}
				else
				++p;
			}
			// mark stays 0 only if nothing was decoded, and then s is returned unchanged.
			if (mark != 0)
			s = buffer.append(s.substring(mark)).toString();
		}
		while (incInc);
		return s;
	}

	/**
	 * Opens the control connection and logs in. The greeting must start with "220 " and the USER
	 * reply with "331 "; otherwise the method returns without sending a password. Error replies
	 * are already thrown by readReply.
	 */
	protected final void execute()
	{
		try
		{
			socket = new Socket(connectionName, port);
			reader
			= new BufferedReader
			(new InputStreamReader
			(socket.getInputStream()));
			writer = socket.getOutputStream();
			if (!readReply().startsWith("220 "))
			return;
			String s = url.getUserInfo();
			sendLine(new StringBuffer(50).append
			("USER ").append(s != null ? s : "anonymous"));
			if (!readReply().startsWith("331 "))
			return;
			s = url.getPassword();
			// Without a password in the URL, context.ftpPassword chooses the source: 1 the license
			// e-mail, 2 the manually set text, any other value a fixed default.
			if (s == null)
			{
				switch (context.ftpPassword)
				{
					case 1:
					s = LicenseManager.license.getEmail();
					break;
					case 2:
					s = context.ftpPasswordManual;
					break;
					default:
					s = "ProxyClient@";
					break;
				}
			}
			sendLine(new StringBuffer(50).append("PASS ").append(s));
			readReply();
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

private FtpEntry listEntry()
{
	try
	{
		// No probe is made while the server type is unknown or closed; any failure below also
		// yields null, so process then answers with connection close.
		if (serverType <= 0)
		return null;
		
		// ASCII type is used for the listing. LIST is sent with the file path, so the listing
		// describes that one entry.
		sendCommand("TYPE A\r\n");
		readReply();
		sendCommand("PASV\r\n");
		readReply();
		EncodedText listing = new EncodedText();
		transfer = new DataTransfer(this, listing);
		sendLine(new StringBuffer(20).append("LIST ").append(path));
		readReply();
		transfer = null;
		listing.setCharset("US-ASCII");
		String listingStr = listing.toString();
		if (listingStr != null && listingStr.length() > 0)
		{
			new ListingParser();
			return ListingParser.parseLine(serverType, listingStr);
		}
		return null;
	}
	catch (Exception e) { return null; }
}

	public final FtpEntry[] listDirectory()
	{
		// An unknown server type falls back to 1, so NLST asks for bare names instead of a
		// formatted LIST.
		if (serverType == 0)
		serverType = 1;
		sendCommand("TYPE A\r\n");
		readReply();
		sendCommand("PASV\r\n");
		readReply();
		EncodedText listing = new EncodedText();
		transfer = new DataTransfer(this, listing);
		
		sendCommand(serverType == 1?
		"NLST\r\n":
		"LIST\r\n");
		readReply();
		// transfer is still set only if no 5xx reply cleared it, so the byte count is recorded
		// only for a listing the server accepted.
		if (transfer != null)
		{
			response.setContentLength(transfer.count);
			transfer = null;
		}
		new ListingParser();
		listing.setCharset("US-ASCII");
		
		return ListingParser.parseListing(serverType, listing.toString());
	}

	public final void writeBody(OutputStream out)
	{
		try
		{
			// Binary type keeps the file's bytes unchanged. The copy into out runs inside
			// readReply once RETR is answered with 150 or 125.
			sendCommand("TYPE I\r\n");
			readReply();
			sendCommand("PASV\r\n");
			readReply();
			transfer = new DataTransfer(this, out);
			sendLine(new StringBuffer(100).append("RETR ").append(path));
			readReply();
			if (transfer != null)
			{
				response.setContentLength(transfer.count);
				transfer = null;
			}
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	public final void writeTo(OutputStream out, File file, boolean keep)
	{
		OutputStream fileOut = null;
		try
		{
			sendCommand("TYPE I\r\n");
			readReply();
			sendCommand("PASV\r\n");
			readReply();
			fileOut = openOutput(file);
			
			// Passing the file only when keep is set lets the copy discard that file if writing to
			// out fails.
			transfer = new DataTransfer(this, out, fileOut, keep ? file : null);
			sendLine(new StringBuffer(100).append("RETR ").append(path));
			readReply();
			if (transfer != null)
			{
				response.setContentLength(transfer.count);
				finishOutput(fileOut);
				transfer = null;
			}
		}
		catch (Exception e)
		{
			// A file opened for this transfer is discarded when any step fails, so no partial copy
			// stays behind.
			if (fileOut != null)
			discard(file);
			throw e;
		}
	}

	public final EncodedText readBody()
	{
		try
		{
			sendCommand("TYPE I\r\n");
			readReply();
			sendCommand("PASV\r\n");
			readReply();
			EncodedText body = new EncodedText();
			transfer = new DataTransfer(this, body);
			sendLine(new StringBuffer(100).append("RETR ").append(path));
			readReply();
			if (transfer != null)
			{
				response.setContentLength(transfer.count);
				transfer = null;
			}
			return body;
		}
		catch (Exception e)
		{
			throw e;
		}
	}

	public final EncodedText readFile(File file)
	{
		OutputStream out = null;
		try
		{
			sendCommand("TYPE I\r\n");
			readReply();
			sendCommand("PASV\r\n");
			readReply();
			EncodedText body = new EncodedText();
			out = openOutput(file);
			transfer = new DataTransfer(this, out, body);
			sendLine(new StringBuffer(100).append("RETR ").append(path));
			readReply();
			if (transfer != null)
			{
				response.setContentLength(transfer.count);
				
				finishOutput(out);
				
				transfer = null;
			}
			return body;
		}
		catch (Exception e)
		{
			if (out != null)
			discard(file);
			throw e;
		}
	}

	/**
	 * Reads control replies until one ends the exchange, running any pending data copy on the way.
	 * Returns that reply line when its code is below 400.
	 */
	private String readReply()
	{
		try
		{
			String readline;
			int i = 500;
			Exception copyError = null;
			while ((readline = reader.readLine()) != null)
			{
				// Only a final reply line is acted on, meaning three digits and then a space.
				// Continuation lines with '-' at index 3 and lines shorter than four characters
				// are skipped.
				if (readline.length() < 4
				|| readline.charAt(3) != ' ')
				continue;
				String s = readline.substring(0, 3);
				try
				{
					i = Integer.parseInt(s);
					// 200 and 221 end the loop at once and return the line.
					if (i == 221 || i == 200)
					break;
					if (i == 150 || i == 125)
					{
						// data connection opened: run the pending transfer, then wait for the next reply
						DataTransfer t = transfer;
						try
						{
							// Modes 1 and 2 stream in 32768-byte blocks and add each block to
							// t.count. In mode 2 a failed write to output discards t.file and
							// stops when a file is set; without a file the failure is ignored and
							// copying goes on. Failed mirror writes are always ignored. Mode 5
							// writes t.count bytes from readAll, and mode 3 only reads.
							copy:
							switch (t.mode)
							{
								case 1:
								byte block[] = new byte[32768];
								int n;
								while ((n = t.input.read(block, 0, 32768)) != -1)
								{
									t.count += n;
									t.output.write(block, 0, n);
								}
								t.output.flush();
								break;
								case 5:
								byte buffer[] = t.readAll();
								t.output.write(buffer, 0, t.count);
								t.output.flush();
								break;
								case 2:
								byte c[] = new byte[32768];
								int j;
								while ((j = t.input.read(c, 0, 32768)) != -1)
								{
									t.count += j;
									try
									{
										t.output.write(c, 0, j);
									}
									catch (Exception e)
									{
										if (t.file != null)
										{
											t.owner.discard(t.file);
											break copy;
										}
									}
									try
									{
										t.mirror.write(c, 0, j);
									}
									catch (Exception e) { }
								}
								t.output.flush();
								t.mirror.flush();
								break;
								case 3:
								t.readAll();
								break;
							}
						}
						catch (Exception e) { copyError = e; }
						// The data input and socket are closed whether or not the copy worked.
						// Closing marks the end of the data for the server.
						try
						{
							if (t.input != null)
							t.input.close();
						}
						catch (Exception e) { }
						if (t.socket != null)
						{
							try
							{
								t.socket.close();
							}
							catch (Exception e) { }
							finally
							{
								t.socket = null;
							}
						}
						// Reading goes on to the completion reply, so the control stream stays in
						// step. A copy error is held in copyError and thrown only after that
						// reply.
						continue;
					}
					else if (i == 226)
					{
						// transfer complete
					}
					else if (i == 227)
					{
						// passive mode reply: (h1,h2,h3,h4,p1,p2)
						int j = readline.indexOf('(') + 1;
						int k = readline.indexOf(')', j + 7);
						StringTokenizer st
						= new StringTokenizer
						(readline.substring(j, k), ",");
						StringBuffer b
						= new StringBuffer(st.nextToken());
						b.append('.').append(st.nextToken())
						.append('.').append(st.nextToken())
						.append('.').append(st.nextToken());
						passiveHost = b.toString();
						j = Integer.parseInt(st.nextToken());
						k = Integer.parseInt(st.nextToken());
						passivePort = j << 8 | k;
					}
					else if (i >= 500)
					{
						// An error reply clears transfer, so callers skip setting the content
						// length.
						if (transfer != null)
						transfer = null;
					}
				}
				catch (Exception e)
				{
					// A code that is not a number only skips this line.
					continue;
				}
				break;
			}
			if (copyError != null)
			throw copyError;
			// i starts at 500, so a stream that ends before any final reply is also raised as a
			// StatusException. The message is the text after the code, or "FTP-Error" when there
			// is none.
			if (i < 400)
			{
				return readline;
			}
			
			throw new StatusException(i, readline != null && readline.length() > 4 ? readline.substring(4) : "FTP-Error");
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	private void sendLine(StringBuffer stringbuffer)
	{
		String line = stringbuffer.toString();
		// A CR or LF in a path or user value would end the command early and start a second one,
		// so such text is refused.
		if (line.indexOf('\r') != -1 || line.indexOf('\n') != -1)
		throw new IllegalArgumentException("Invalid FTP command line");
		stringbuffer.append("\r\n");
		sendCommand(stringbuffer.toString());
	}

	private void sendCommand(String command)
	{
		try
		{
			// getBytes uses the platform default charset.
			writer.write(command.getBytes());
			writer.flush();
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

   /**
    * The generic cast lets a checked exception leave a method that does not declare it; the
    * declared return type only lets callers write throw rethrow(t).
    */
   private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T
   {
      throw (T) x;
   }

}
