/*
 * A thread that calls RequestLogger.initLogPaths once at start and again each time it wakes after
 * sleeping until the next local midnight.
 */
package unnamed;

import java.util.Calendar;
import java.util.Locale;

final class MidnightRotator extends Thread{

	private final RequestLogger logger;

	MidnightRotator(final RequestLogger logger, final String name){
		super(name);
		this.logger = logger;
	} // new MidnightRotator


	public final void run(){
		while (true){
			RequestLogger.initLogPaths();
			final Calendar date = Calendar.getInstance(Locale.ENGLISH);
			date.setLenient(true);

			// nächste Ausführung am folgenden Tag um Mitternacht
			final long current = System.currentTimeMillis();
			date.setTimeInMillis(current);
			date.set(Calendar.MILLISECOND, 0);
			date.set(Calendar.SECOND, 0);
			date.set(Calendar.MINUTE, 0);
			date.set(Calendar.HOUR_OF_DAY, 0);
			date.add(Calendar.DAY_OF_MONTH, 1);

			// Example: at 23:15:00 the target is 00:00 of the next day, a delay of 2,700,000 ms;
			// an interrupt only restarts the loop early.
			final long delay = date.getTimeInMillis() - current;
			// Thread bis Mitternacht schlafen legen
			try{Thread.sleep(delay);}catch(final InterruptedException e){}
		}
	} // run

} // class MidnightRotator
