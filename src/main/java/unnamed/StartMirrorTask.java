/*
 * Starts a MirrorTask2 worker thread that reports to the dialog whose options were just confirmed.
 */
package unnamed;

final class StartMirrorTask
    implements Runnable {
    private final ConfirmTask owner;

    StartMirrorTask(ConfirmTask nowOwner) {
      owner = nowOwner;
    }

	public final void run() {
      (new MirrorTask2(ConfirmListener.getDialog(owner.owner))).start();
    }
  }
