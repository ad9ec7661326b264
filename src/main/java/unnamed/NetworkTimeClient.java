package unnamed;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.text.SimpleDateFormat;
import java.util.Locale;

/**
 * Fetches the exact time from a time server, falling back to the local clock.
 */
public final class NetworkTimeClient {

	private static final SimpleDateFormat dateFormat =
		new SimpleDateFormat("dd MMM yyyy HH:mm:ss zzzz", Locale.ENGLISH);

	/**
	 * Reads one line from the daytime service (system properties timeServer and timePort, by default
	 * ptbtime1.ptb.de port 13) and parses it with dateFormat. Any
	 * failure, including network errors or an unparsable reply, returns the local clock instead.
	 */
	public static long fetchNetworkTime() {
		try {
			Socket timeSocket = new Socket(System.getProperty("timeServer", "ptbtime1.ptb.de"), Integer.getInteger("timePort", 13).intValue());
			BufferedReader r;

			String timeString = (r = new BufferedReader(new InputStreamReader(timeSocket.getInputStream()))).readLine();
			r.close();
			timeSocket.close();

			return dateFormat.parse(timeString).getTime();
		} catch (Throwable ex) {
			return System.currentTimeMillis();
		}
	}
}
