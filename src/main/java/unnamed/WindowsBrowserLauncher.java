package unnamed;

/**
 * A class for displaying a web page in Windows browser.
 */
final class WindowsBrowserLauncher extends BrowserLauncher {

  /**
   * The address is wrapped in quotes, and null becomes the text "null".
   */
  public final void open (final String address) {
    // a quote inside the address would end the quoted shell argument
    final String addr = new StringBuffer(100).append('"')
      .append(String.valueOf(address).replace("\"", "%22")).append('"').toString();

    // The empty "" argument is taken by start as the window title, so the quoted address is not
    // used as the title.
    exec(Platform2.osType == 6
      ? new String[] {"command.com", "/c", "start", addr}
      : new String[] {"cmd.exe", "/c", "start", "/i", "\"\"", addr});
  }
}
