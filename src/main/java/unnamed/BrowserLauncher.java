package unnamed;

/**
 * Base class for displaying a web page in a browser.
 */
abstract class BrowserLauncher {

  /**
   * Subclasses turn the address into a platform command.
   */
  abstract void open (String address);

  /**
   * Runs the command on its own thread so the caller is not blocked.
   */
  void exec (final String[] cmd) {
    new CommandThread(cmd).start();
  }

}
