/*
 * Copies bytes from one stream to another on its own thread until end of input or an error, then
 * closes both streams.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

/**
 * Performs unidirectional byte stream transfer, from an input stream to an
 * output stream.
 *
 */
final class StreamPump extends Thread {

	private InputStream input;
	private OutputStream output;

	StreamPump(InputStream input, OutputStream output) {
		super ((""));
		this.input = input;
		this.output = output;
	}

	public final void run() {
		byte[] buffer = new byte[32768];
		try {
			// Flushes after each chunk of up to 32768 bytes so it is passed on at once; read or
			// write errors end the copy without notice.
			for (int length; (length = this.input.read(buffer, 0, buffer.length)) != -1;) {
				this.output.write(buffer, 0, length);
				this.output.flush();
			}
		}
		catch (Exception closeException) {}
		finally {
			try {
				if (this.input != null) {
					this.input.close();
				}
			}
			catch (Exception closeException) {}
			try {
				if (this.output != null) {
					this.output.close();
				}
			}
			catch (Exception closeException) {}
		}
	}
}
