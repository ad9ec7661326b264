package unnamed;

/**
 * Passes the resolved help text to logMessage once it runs on the event thread.
 */
final class ShowTextTask implements Runnable {
   private final String text;

   ShowTextTask(String text) {
      this.text = text;
   }

   public final void run() {
      OptionsDialog.localizer.logMessage(this.text);
   }
}
