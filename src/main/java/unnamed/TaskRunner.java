/*
 * Runnable that only calls awaitSelection(0) on the MainFrame it was given.
 */
package unnamed;

final class TaskRunner implements Runnable{

	private final MainFrame scheduler;

	TaskRunner(final MainFrame scheduler){
		this.scheduler = scheduler;
	} // new TaskRunner


	public final void run(){
		scheduler.awaitSelection(0);
	} // run

} // class TaskRunner
