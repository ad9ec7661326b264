package unnamed;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.Socket;

/**
 * The passive data connection of an FtpTransfer, opened to the address of the last PASV reply.
 * FtpTransfer.readReply copies the data when the server opens the transfer (150/125):
 * mode 1 to output, mode 2 to output and mirror, mode 3 into target, mode 5 into target and output.
 */
final class DataTransfer
{
	int mode;
	int count;
	InputStream input;
	OutputStream output;
	OutputStream mirror;
	File file;
	FtpTransfer owner;
	Socket socket;
	private EncodedText target;

	DataTransfer(FtpTransfer owner, EncodedText target)
	{
		this(owner, 3);
		this.target = target;
	}

	DataTransfer(FtpTransfer owner, OutputStream out)
	{
		this(owner, 1);
		output = out;
	}

	/** file is removed by the owner when writing to out fails, unless it is null */
	DataTransfer(FtpTransfer owner, OutputStream out, OutputStream fileOut, File file)
	{
		this(owner, 2);
		output = out;
		mirror = fileOut;
		this.file = file;
	}

	DataTransfer(FtpTransfer owner, OutputStream out, EncodedText target)
	{
		this(owner, 5);
		output = out;
		this.target = target;
	}

	private DataTransfer(FtpTransfer owner, int mode)
	{
		this.owner = owner;
		this.mode = mode;
		try
		{
			socket = new Socket(owner.passiveHost, owner.passivePort);
			input = socket.getInputStream();
		}
		catch (Throwable t)
		{
			throw rethrow(t);
		}
	}

	/** Reads the data connection to its end; the bytes also become the target's data. */
	final byte[] readAll()
	throws IOException
	{
		ByteArrayOutputStream bytes = new ByteArrayOutputStream(32768);
		byte block[] = new byte[32768];
		int n;
		while ((n = input.read(block, 0, 32768)) != -1)
		bytes.write(block, 0, n);
		byte data[] = bytes.toByteArray();
		count = data.length;
		if (target != null)
		target.data = data;
		return data;
	}

	private static <T extends Throwable> RuntimeException rethrow(Throwable x) throws T
	{
		throw (T) x;
	}
}
