/*
 * Background thread that writes elapsed time as hh:mm:ss into a progress bar's text once a second
 * until stopTimer is called; the first update comes after one second. stopTimer also returns the
 * milliseconds since run began.
 */
package unnamed;

import javax.swing.JProgressBar;

final class ElapsedTimer extends Thread
{
	private JProgressBar progressBar;
	private boolean stopped;
	private long startTime;
	
	ElapsedTimer(final JProgressBar progressBar) {
		super("");
		this.stopped = false;
		this.progressBar = progressBar;
	}
	
	public final long stopTimer() {
		this.stopped = true;
		return System.currentTimeMillis() - this.startTime;
	}
	
	public final void run() {
		this.startTime = System.currentTimeMillis();
		final StringBuffer sb = new StringBuffer("00:00:00");
		char c = '0';
		char c2 = '0';
		char c3 = '0';
		char c4 = '0';
		char c5 = '0';
		char c6 = '0';
		// counts the "hh:mm:ss" digits up once per second
		while (!this.stopped) {
			try {
				Thread.sleep(1000L);
				// c and c2 are the seconds units and tens, c3 and c4 minutes, c5 and c6 hours;
				// tens of seconds and minutes roll over after 5, so 00:59:59 becomes 01:00:00, and
				// hours wrap from 99 to 00.
				if (c == '9') {
					c = '0';
					if (c2 == '5') {
						c2 = '0';
						if (c3 == '9') {
							c3 = '0';
							if (c4 == '5') {
								c4 = '0';
								if (c5 == '9') {
									c5 = '0';
									if (c6 == '9') {
										c6 = '0';
									}
									else {
										++c6;
									}
									sb.setCharAt(0, c6);
								}
								else {
									++c5;
								}
								sb.setCharAt(1, c5);
							}
							else {
								++c4;
							}
							sb.setCharAt(3, c4);
						}
						else {
							++c3;
						}
						sb.setCharAt(4, c3);
					}
					else {
						++c2;
					}
					sb.setCharAt(6, c2);
				}
				else {
					++c;
				}
				sb.setCharAt(7, c);
				this.progressBar.setString(sb.toString());
			}
			catch (Exception ex) {}
		}
	}
}
