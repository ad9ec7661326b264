/*
 * Works out on a background thread which Linux browser command is installed and stores the choice
 * in LinuxBrowserLauncher.browserIndex. The run method tries firefox, then mozilla, then konqueror
 * through the which command and stops at the first one found; 4 means none of them was found.
 */
package unnamed;

import java.io.InputStream;
import java.io.OutputStream;

final class BrowserDetector extends Thread {

  BrowserDetector () {
    super("");
  }

  public final void run () {
    LinuxBrowserLauncher.browserIndex = commandExists("firefox") ? 1 : commandExists("mozilla")
      ? 2 : commandExists("konqueror") ? 3 : 4;
  }

  /** Executes 'which command' to check if a given command exists */
  private static boolean commandExists (final String cmd) {
    boolean result = false;

    try {
      final Process process = Runtime.getRuntime().exec(new String[] {"which", cmd});
      OutputStream eat;

      try {
        if ((eat = process.getOutputStream()) != null) {
          eat.flush();
          eat.close();
        }
      }
      catch (final Throwable t) {}

      try {
        InputStream in;

        if ((in = process.getInputStream()) != null) {
          for (int b; (b = in.read()) != -1;) {
            // Any byte above a space counts as output, so a printed path means the command was
            // found and blank output does not; the exit value is never checked, and any failure
            // leaves the result false.
            if (b > 0x20) {
              result = true;
              break;
            }
          }

          in.close();
        }
      }
      catch (final Throwable t) {}

      try {
        InputStream in;

        if ((in = process.getErrorStream()) != null)
          in.close();
      }
      catch (final Throwable t) {}

      try {
        process.waitFor();
        process.exitValue();
      }
      catch (final Throwable t) {}
    }
    catch (final Throwable e) {}

    return result;
  }
}
