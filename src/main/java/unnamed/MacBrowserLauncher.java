/*
 * Opens links on Mac OS through MRJFileUtils, and runs a named browser through the open command.
 */
package unnamed;

import com.apple.mrj.MRJFileUtils;

import java.io.IOException;

/**
 * A class for displaying a web page in a Mac OS browser.
 */
final class MacBrowserLauncher extends BrowserLauncher {

  public final void open (final String link) {
    try {
      String uri = link;

      if (uri.startsWith("file://") && uri.indexOf(' ') != -1) {
        final int n = uri.length();
        final StringBuffer buffer = new StringBuffer(n + 3);
        char ch;

        for (int i = 0; i < n; i++)
          if ((ch = uri.charAt(i)) == ' ')
            buffer.append("%20");
          else
            buffer.append(ch);

        uri = buffer.toString();
      }

      MRJFileUtils.openURL(uri);
    }
    catch (final IOException ioe) {}
  }

  final void exec (final String[] cmd) {
    final String browser = cmd[0];
    String url = cmd[1];

    if (url.startsWith("file://"))
      url = url.substring(7);

    new CommandThread(new String[] {"open", "-a", browser, url}).start();
  }

}
