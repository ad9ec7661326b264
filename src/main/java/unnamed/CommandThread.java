package unnamed;

import java.io.OutputStream;

/**
 * Runs one command line in its own thread, so that the caller never waits for the process.
 */
final class CommandThread extends Thread {

	private final String[] cmd;

	CommandThread(String[] cmd) {
		super("");
		this.cmd = cmd;
	}

	public final void run() {
		try {
			Process process = Runtime.getRuntime().exec(cmd);
			// no input for the child; its output is read and dropped so that it can't block
			process.getOutputStream().close();
			new StreamPump(process.getInputStream(), OutputStream.nullOutputStream()).start();
			new StreamPump(process.getErrorStream(), OutputStream.nullOutputStream()).start();
			process.waitFor();
		} catch (Throwable t) {
		}
	}
}
