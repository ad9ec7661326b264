package unnamed;

/**
 * A class for displaying a web page in a Linux browser.
 */
final class LinuxBrowserLauncher extends BrowserLauncher {

  /**
   * -1 until the detector thread has finished; open waits for it.
   */
  static int browserIndex = -1;

  private static final Thread detector = new BrowserDetector();

  static {
    // Detection runs once per class load, in the background, so that loading is not delayed.
    detector.start();
  }

  public final void open (final String link) {
    try {
      // the first link goes to the detected browser too
      detector.join();
    }
    catch (final InterruptedException e) {}
    final int i = browserIndex;

    if (i == 1)
      exec(new String[] {"firefox", link});
    else if (i == 2)
      exec(new String[] {"mozilla", link});
    else if (i == 3)
      exec(new String[] {"konqueror", link});
    else
      exec(new String[] {"netscape", "-remote", new StringBuffer(200)
        .append("'openURL(").append(link).append(")'").toString()});
  }
}
