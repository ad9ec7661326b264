/*
 * Starts the application from the command line. It picks a display name from the arguments, checks
 * that the running Java specification is at least 1.4, runs the install updater on the directory
 * the class was loaded from, and then constructs de.mm3.ProxyOfflineBrowser reflectively with the
 * original arguments. Only a successful construction returns early. Every other path, including an
 * old Java version, a failed launch or any exception in between, ends with a dialog in English and
 * German that lists the detected Java vendor, VM and version.
 */
package de.mm3;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.Arrays;
import java.util.Properties;

public class GalroVan {
  /**
   * Caches the Class for String[] so the reflective constructor lookup loads it only once; it
   * stays null until the first launch attempt.
   */
  private static Class argsClass;

  private GalroVan() {
  }

  /**
   * Wraps Class.forName so a missing class surfaces as an unchecked NoClassDefFoundError carrying
   * the original message, which the launch catch block then handles like any other Throwable.
   */
  private static Class loadClass(final String name) {
    try {
      return Class.forName(name);
    }
    catch (final ClassNotFoundException exception) {
      throw new NoClassDefFoundError(exception.getMessage());
    }
  }

  public static void main(final String[] args) {
    try {
      String name = "MM3-GalroVan";
      if (args != null) {
        final String[] s = {"utility", "indexer", "update", "mirror", "convert"};
        // The array must be sorted for Arrays.binarySearch to give a defined result.
        java.util.Arrays.sort(s);
        // Any argument matching one of the five words switches the name. For example, args {"-x",
        // "mirror"} match at index 1 on the first backward step, which ends the loop. A null array
        // keeps the default name.
        for (int i = args.length; i-- > 0;) if (Arrays.binarySearch(s, args[i]) >= 0) {
          name = "MM3-Utility";
          break;
        }
      }
      System.setProperty("com.apple.mrj.application.apple.menu.about.name", name);
      System.setProperty("apple.laf.useScreenMenuBar", "true");
      System.setProperty("apple.awt.brushMetalLook", "true");
      // The instance exists only to call getInstallDirectory, which needs getClass() for its
      // resource lookup.
      final GalroVan program = new GalroVan();
      {
        int majorVersion = 0;
        int minorVersion = 0;
        String version;
        // Splits at the first dot, so "1.4" gives major 1 and minor 4, while "11" has no dot and
        // gives major 11, minor 0. A non-numeric part throws NumberFormatException, which the
        // outer catch swallows, so control reaches the version dialog.
        if ((version = System.getProperty("java.specification.version")) != null) {
          int point = version.indexOf('.');
          if (point != -1) {
            majorVersion = Integer.parseInt(version.substring(0, point));
            minorVersion = Integer.parseInt(version.substring(point + 1));
          }
          else {
            majorVersion = Integer.parseInt(version);
          }
        }
        // Version 1.4 and any major above 1 pass. "1.3" skips the updater and the launch and goes
        // straight to the version dialog.
        if ((majorVersion > 1) || ((majorVersion == 1) && (minorVersion >= 4))) {
          try {
            new de.InstallUpdater(new File(program.getInstallDirectory()));
          }
          catch (final Throwable throwable) {
            new de.MessageDialog(
                130,
                new String[] {
                  "\r\nMM3-GalroVan - couldn't be updated.\r\n\r\n"
                    + "\r\nPlease download the MM3-GalroVan newly.\r\n"
                    + "\r\nSave the folder config before!\r\n"
                    + "\r\nCopy this folder back after the installation.\r\n"
                    + "The previous settings are then used.",
                  "\r\nMM3-GalroVan konnte nicht aktualisiert werden.\r\n\r\n"
                    + "\r\nBitte laden Sie den MM3-GalroVan neu.\r\n"
                    + "\r\nSichern Sie zuvor den Ordner config !\r\n"
                    + "\r\nNach der Installation kopieren Sie diesen Ordner wieder zur\u00fcck.\r\n"
                    + "Die bisherigen Einstellungen werden dann genutzt."
                });
          }
          // The constructor taking one String[] is looked up at run time. Wrapping args in an
          // Object array passes it as that single argument rather than spreading its elements.
          try {
            Class.forName("de.mm3.ProxyOfflineBrowser")
                .getConstructor(argsClass != null ? argsClass : (argsClass = loadClass("[Ljava.lang.String;")))
                .newInstance(new Object[] {args});
            return;
          }
          catch (final Throwable throwable) {
            new de.MessageDialog(130,
                new String[] {
                  "\r\nMM3-GalroVan - couldn't be started.\r\n\r\n"
                    + "\r\nYou most likely have changed the presupposed structure.\r\n"
                    + "\r\nPlease download the MM3-GalroVan newly.\r\n"
                    + "\r\nSave the folder config before!\r\n" + "\r\nCopy this folder back after the installation.\r\n"
                    + "The previous settings are then used.",
                  "\r\nMM3-GalroVan konnte nicht gestartet werden.\r\n\r\n"
                    + "\r\nVoraussichtlich haben Sie die vorausgesetzte Struktur ver\u00e4ndert.\r\n"
                    + "\r\nBitte laden Sie den MM3-GalroVan neu.\r\n"
                    + "\r\nSichern Sie zuvor den Ordner config!\r\n"
                    + "\r\nNach der Installation kopieren Sie diesen Ordner wieder zur\u00fcck.\r\n"
                    + "Die bisherigen Einstellungen werden dann genutzt."
                });
          }
        }
      }
    }
    catch (final Throwable throwable) {
    }
    // Reached on every path except a successful launch. The vendor line prefers java.vm.vendor and
    // falls back to java.vendor when that is null or blank. Each present value ends with CRLF
    // except the version, which comes last.
    final StringBuffer javaVersion = new StringBuffer(100);
    {
      final Properties systemProperties = java.lang.System.getProperties();
      if (systemProperties != null) {
        String value;
        if (((value = systemProperties.getProperty("java.vm.vendor")) == null)
            || (value.trim().length() == 0)) value = systemProperties.getProperty("java.vendor");
        if (value != null) javaVersion.append(value.trim()).append("\r\n");
        if ((value = systemProperties.getProperty("java.vm.name")) != null) javaVersion.append(value.trim()).append("\r\n");
        if ((value = systemProperties.getProperty("java.version")) != null) javaVersion.append("Version: ").append(value.trim());
      }
    }
    new de.MessageDialog(
        1,
        new String[] {
          new StringBuffer(1000)
              .append("\r\nMM3-GalroVan - Proxy Offline Browser needs the\r\n")
              .append("Java 2 of the version 1.4 or higher.\r\n\r\n")
              .append("However, the following version was used:\r\n")
              .append(javaVersion.toString())
              .append("\r\n\r\nThis can have the following reason:\r\n")
              .append("- The needed version isn't available.\r\n")
              .append("   Please, install these.\r\n")
              .append("\r\n")
              .append("   You can download a free version with the link:\r\n")
              .append("   http://www.sample-vendor.example/professional/downloadJava.html\r\n")
              .append("\r\n")
              .append("- The needed version isn't defined as default.\r\n")
              .append("   Please define the environment variable in the batch-file\r\n")
              .append("   MM3-GalroVan.bat or MM3-GalroVan.sh\r\n")
              .append("   and use the batch file.").toString(),
          new StringBuffer(1000)
              .append("\r\nMM3-GalroVan - Proxy Offline Browser ben\u00f6tigt\r\n")
              .append("Java der Version 1.4 oder h\u00f6her.\r\n\r\n")
              .append("Es wurde aber folgende Version verwendet:\r\n")
              .append(javaVersion.toString())
              .append("\r\n\r\nDies kann folgenden Grund haben:\r\n")
              .append("- Die ben\u00f6tigte Version ist nicht vorhanden: \r\n")
              .append("   Bitte installieren Sie diese.\r\n")
              .append("\r\n")
              .append("   Kostenlose Bezugsm\u00f6glichkeiten finden Sie unter:\r\n")
              .append("   http://www.sample-vendor-de.example/professional/DownloadJava.html\r\n")
              .append("\r\n")
              .append("- Die ben\u00f6tigte Version ist nicht als Standard definiert.\r\n")
              .append("   Bitte passen Sie die Skript-Datei\r\n")
              .append("   MM3-GalroVan.bat oder MM3-GalroVan.sh\r\n")
              .append("   an und benutzen diese.").toString()
        });
  }

  /**
   * Returns the directory holding the jar the class was loaded from, or the canonical working
   * directory when the class is not in a jar. The result always ends in a separator character.
   */
  private String getInstallDirectory() {
    final File file;
    String installDirectory;
    {
      // The absolute path stays in place if canonicalization throws.
      installDirectory = (file = new File("")).getAbsolutePath();
      try {
        installDirectory = file.getCanonicalPath();
      }
      catch (final Exception exception) {
      }
    }
    final String classResourcePath = "/de/mm3/GalroVan.class";
    URL classURL;
    if (((classURL = getClass().getResource(classResourcePath)) != null) && ("jar".equals(classURL.getProtocol()))) {
      // For example, "file:/opt/mm3/x.jar!/de/mm3/GalroVan.class" is cut after the last '/'
      // before '!', giving "file:/opt/mm3/".
      installDirectory = classURL.getFile();
      if (installDirectory.endsWith(new StringBuffer("!").append(classResourcePath).toString())) {
        final int sepIndex;
        // sepIndex is the index of the '!' before the resource path. Searching backwards from
        // there with lastIndexOf finds the slash that ends the jar's directory. If no such slash
        // lies past index 0, the whole file part of the jar URL remains.
        if (((sepIndex = (installDirectory.length() - (1 + classResourcePath.length())))) > 0) {
          final int slashIndex;
          if ((slashIndex = installDirectory.lastIndexOf('/', sepIndex)) > 0) installDirectory =
              installDirectory.substring(0, slashIndex + 1);
        }
      }
      // If the string is not a valid URL, classURL keeps the jar URL, whose protocol then fails
      // the file check below.
      try {
        classURL = new java.net.URL(installDirectory);
      }
      catch (final Exception exception) {
      }
      // URI.getPath decodes percent escapes, so "file:/opt/my%20dir/" becomes "/opt/my dir/". On a
      // URI syntax error the undecoded URL file part is used instead.
      if ("file".equals(classURL.getProtocol())) {
        installDirectory = classURL.getFile();
        try {
          final String decodedPath = new java.net.URI(classURL.toString()).getPath();
          if (decodedPath != null) installDirectory = decodedPath;
        }
        catch (final Exception exception) {
        }
        // Strips a trailing class resource path if one is still present.
        if (installDirectory.endsWith(classResourcePath)) installDirectory =
            installDirectory.substring(0, installDirectory.length() - classResourcePath.length());
      }
    }
    // Canonicalization resolves relative parts and links; when it fails with IOException the
    // absolute path is used instead.
    try {
      installDirectory = new File(installDirectory).getCanonicalPath();
    }
    catch (final IOException exception) {
      installDirectory = new File(installDirectory).getAbsolutePath();
    }
    char pathCharacter;
    // Appends the platform separator only when the path ends in none of '/', '\\' or
    // File.separatorChar. For example, "/opt/mm3" becomes "/opt/mm3/" on Unix.
    if (((pathCharacter = installDirectory.charAt(installDirectory.length() - 1))) != '/') if (pathCharacter != '\\') if (pathCharacter != File.separatorChar) installDirectory =
        new StringBuffer(installDirectory.length() + 1).append(installDirectory).append(File.separatorChar).toString();
    return installDirectory;
  }
}
