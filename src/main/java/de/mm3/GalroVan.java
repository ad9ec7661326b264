/*
 * Starts the offline browser application after checking the running Java version and running an
 * update step, and reports failures through bilingual ProxyBrowserFrame dialogs. main picks a
 * display name from the arguments, sets platform menu-bar properties, then parses
 * java.specification.version. Only at 1.4 or above does it build an UpdateInstaller for the folder
 * from getInstallDir and reflectively construct de.mm3.ProxyOfflineBrowser with the arguments. A
 * successful start or a start failure returns early. Every other path, including any exception in
 * the checks, ends in the version dialog that lists the running VM.
 */
package de.mm3;

import app.galrovan.ProxyBrowserFrame;
import app.galrovan.UpdateInstaller;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.net.URL;
import java.util.Arrays;
import java.util.Properties;

public class GalroVan {

    /**
     * Cached Class object for String[], filled on first use in main so the constructor lookup
     * resolves the array type only once.
     */
    private static Class stringArrayClass;

    /**
     * Only main creates an instance, which it needs to call the instance method getInstallDir.
     */
    private GalroVan() {
        super();
    }

    /**
     * Resolves a class by name and rethrows ClassNotFoundException as the unchecked
     * NoClassDefFoundError with the same message, so callers need no checked handler.
     */
    private static Class classForName(String className) {

        try {
            return Class.forName(className);
        } catch (ClassNotFoundException exception) {
            throw new NoClassDefFoundError(exception.getMessage());
        }
    }

    public static void main(String[] args) {


























        try {


            String applicationName;

            applicationName = "MM3-GalroVan";


           // Any argument equal to one of the five keywords switches the shown name to
           // MM3-Utility. With a null array the default name stays.
           if (args != null) {
                String[] sortedResources = {
                "utility"
                ,"indexer"
                ,"update"
                ,"mirror"
                ,"convert"
                };

                // binarySearch only gives valid results on a sorted array, so the literal list is
                // sorted first; in natural order it becomes convert, indexer, mirror, update,
                // utility.
                Arrays.sort(sortedResources);

                // Scans from the last argument down to the first, because the post-decrement test
                // makes i run from length-1 to 0. An empty array skips the loop, and the first
                // match stops it.
                for (int i = args.length; i-- > 0;) {

                    if (Arrays.binarySearch(sortedResources, args[i]) >= 0) {

                        applicationName = "MM3-Utility";
                        break;
                    }
                }
            }






            // Sets the application name for the platform menu and requests the screen menu bar and
            // look; all three are set before any frame is built in this method.
            System.setProperty("com.apple.mrj.application.apple.menu.about.name", applicationName);

            System.setProperty("apple.laf.useScreenMenuBar", "true");
            System.setProperty("apple.awt.brushMetalLook", "true");

            GalroVan galroVan = new GalroVan();


            // Splits at the first dot: "1.8" gives major 1 and minor 8 and passes the check, while
            // "11" gives major 11 and minor 0. Any parse exception here reaches the outer catch
            // and ends in the version dialog.
            String versionString = System.getProperty("java.specification.version");
            if (versionString != null) {

                int versionMajor;
                int versionMinor;

                int point;
                if ((point = versionString.indexOf('.')) != -1) {

                    versionMajor = Integer.parseInt(versionString.substring(0, point));
                    versionMinor = Integer.parseInt(versionString.substring(point + 1));
                } else {

                    versionMajor = Integer.parseInt(versionString);
                    versionMinor = 0;
                }

                // Java 1.4 or higher is required
                if (versionMajor > 1 || versionMajor == 1 && versionMinor >= 4) {

                    try {
                        // The update step runs against the installation folder. If it throws, a
                        // dialog is shown and startup still continues with the launch attempt
                        // below.
                        new UpdateInstaller(new java.io.File(galroVan.getInstallDir()));
                    } catch (Throwable throwable) {

                        new ProxyBrowserFrame(130,
                        new String[] {
                        "\r\nMM3-GalroVan - couldn't be updated." +
                        "\r\n\r\n" +
                        "\r\nPlease download the MM3-GalroVan newly." +
                        "\r\n\r\nSave the folder config before!\r\n\r\n" +
                        "Copy this folder back after the installation.\r\n" +
                        "The previous settings are then used."
                        ,"\r\nMM3-GalroVan konnte nicht aktualisiert werden." +
                        "\r\n\r\n" +
                        "\r\nBitte laden Sie den MM3-GalroVan neu." +
                        "\r\n\r\nSichern Sie zuvor den Ordner config !\r\n\r\n" +
                        "Nach der Installation kopieren Sie diesen Ordner wieder zurück.\r\n" +
                        "Die bisherigen Einstellungen werden dann genutzt."
                        });
                    }

                    try {

                        // the main application is loaded reflectively and started with the arguments
                        Class clazz = Class.forName("de.mm3.ProxyOfflineBrowser");

                        // The constructor must be public and take a single String[]. args is
                        // wrapped in an Object[] so that newInstance passes the whole array as
                        // that one argument rather than spreading its elements.
                        Constructor constructor = clazz.getConstructor(( stringArrayClass != null) ? stringArrayClass : (stringArrayClass = classForName("[Ljava.lang.String;")) );
                        constructor.newInstance(new Object[] { args });

                        // Returning skips the version dialog at the end of main.
                        return;
                    } catch (Throwable throwable) {

                        new ProxyBrowserFrame(130,
                        new String[] {
                        "\r\nMM3-GalroVan - couldn't be started." +
                        "\r\n\r\n" +
                        "\r\nYou most likely have changed the presupposed structure." +
                        "\r\n\r\nPlease download the MM3-GalroVan newly." +
                        "\r\n\r\nSave the folder config before!\r\n\r\n" +
                        "Copy this folder back after the installation.\r\n" +
                        "The previous settings are then used."
                        ,"\r\nMM3-GalroVan konnte nicht gestartet werden." +
                        "\r\n\r\n" +
                        "\r\nVoraussichtlich haben Sie die vorausgesetzte Struktur verändert." +
                        "\r\n\r\nBitte laden Sie den MM3-GalroVan neu." +
                        "\r\n\r\nSichern Sie zuvor den Ordner config!\r\n\r\n" +
                        "Nach der Installation kopieren Sie diesen Ordner wieder zurück.\r\n" +
                        "Die bisherigen Einstellungen werden dann genutzt."
                        });

                        // Returning after the start-failure dialog keeps the version dialog from
                        // also appearing.
                        return;
                    }
                }
            }
        } catch (Throwable throwable) {

        }

        // Reached when the spec version is missing or below 1.4, or when anything in the block
        // above threw, since its catch is empty. Collects the VM vendor, falling back to
        // java.vendor when it is blank, then the VM name and version, each trimmed and separated
        // by CRLF.
        StringBuffer sb = new StringBuffer(100);
        Properties properties;
        if ((properties = System.getProperties()) != null) {

            String property;
            if ((property = properties.getProperty("java.vm.vendor")) == null || property.trim().length() == 0)
                property = properties.getProperty("java.vendor");
            if (property != null)
                sb.append(property.trim()).append("\r\n");

            if ((property = properties.getProperty("java.vm.name")) != null)
                sb.append(property.trim()).append("\r\n");

            if ((property = properties.getProperty("java.version")) != null)
                sb.append("Version: ").append(property.trim());
        }

        // Shows the English and German version texts, in that order, with the collected VM details
        // inserted into both.
        new ProxyBrowserFrame(1,
        new String[] {
        "\r\nMM3-GalroVan - Proxy Offline Browser needs the" +
        "\r\nJava 2 of the version 1.4 or higher." +
        "\r\n\r\nHowever, the following version was used:\r\n" + sb.toString() +
        "\r\n\r\nThis can have the following reason:" +
        "\r\n- The needed version isn't available." +
        "\r\n   Please, install these." +
        "\r\n\r\n   You can download a free version with the link:" +
        "\r\n   http://www.vendor-site.example/professional/downloadJava.html" +
        "\r\n\r\n- The needed version isn't defined as default." +
        "\r\n   Please define the environment variable in the batch-file" +
        "\r\n   MM3-GalroVan.bat or MM3-GalroVan.sh" +
        "\r\n   and use the batch file."
        ,"\r\nMM3-GalroVan - Proxy Offline Browser benötigt" +
        "\r\nJava der Version 1.4 oder höher.\r\n\r\nEs wurde aber folgende Version verwendet:\r\n" + sb.toString() +
        "\r\n\r\nDies kann folgenden Grund haben:" +
        "\r\n- Die benötigte Version ist nicht vorhanden: " +
        "\r\n   Bitte installieren Sie diese.\r\n\r\n" +
        "   Kostenlose Bezugsmöglichkeiten finden Sie unter:\r\n" +
        "   http://www.vendor-site.example/professional/DownloadJava.html\r\n\r\n" +
        "- Die benötigte Version ist nicht als Standard definiert.\r\n" +
        "   Bitte passen Sie die Skript-Datei\r\n" +
        "   MM3-GalroVan.bat oder MM3-GalroVan.sh\r\n" +
        "   an und benutzen diese."
        });
    }

    // Determines the installation directory, derived from the jar containing this class if possible
    private String getInstallDir() {

        String path;



        // The default result is the current working directory, in canonical form if that succeeds
        // and otherwise absolute. It is kept when the class is not loaded from a jar, for example
        // from a class folder.
        File f = new File("");

        path = f.getAbsolutePath();

        try {
            path = f.getCanonicalPath();
        } catch (Exception exception) {
            ;
        }







        URL url;
        String resource = "/de/mm3/GalroVan.class";


        // For a jar URL, getFile returns the inner file URL followed by "!" and the entry path,
        // which the trimming below reduces to the jar's folder.
        if ((url = this.getClass().getResource(resource)) != null && url.getProtocol().equals("jar")) {

            path = url.getFile();
            if (path.endsWith("!" + resource)) {

                // Index of the slash before "!/de/mm3/GalroVan.class"; for
                // "file:/opt/app/a.jar!/de/mm3/GalroVan.class" the lastIndexOf search from
                // there finds the slash before "a.jar", so the path becomes "file:/opt/app/".
                int end = path.length() - (1 + resource.length());
                if (end > 0) {

                    int last;
                    if ((last = path.lastIndexOf('/', end)) > 0)
                        path = path.substring(0, last + 1);
                }
            }

            // If the trimmed text is not a valid URL, url keeps the jar URL. The file branch is
            // then skipped and path stays the trimmed string.
            try {
                url = new URL(path);
            } catch (Exception exception) {
                ;
            }

            if (url.getProtocol().equals("file")) {
                path = url.getFile();
                try {
                    // Decodes URL escapes such as %20 so the path names the real folder.
                    path = new java.net.URI(url.toString()).getPath();
                } catch (Exception exception) {
                    ;
                }
                // Strips the class entry when the path still ends with it, leaving the folder that
                // holds the de directory.
                if (path.endsWith(resource))
                    path = path.substring(0, path.length() - resource.length());
            }
        }






        // Normalizes the result, falling back to the absolute form when canonicalization fails
        // with an IOException.
        try {
            path = new File(path).getCanonicalPath();
        } catch (IOException exception) {
            path = new File(path).getAbsolutePath();
        }

        int pathLength = path.length();

        char ch;
        // Ensures a trailing separator so callers can append file names: "/opt/app" becomes
        // "/opt/app/". A path that already ends in a slash or backslash is left alone.
        if ((ch = path.charAt(pathLength - 1)) != '/' &&
                    ch != '\\' && ch != java.io.File.separatorChar) {

            StringBuffer newPath = new StringBuffer(pathLength + 1);
            newPath.append(path).append(java.io.File.separatorChar);

            path = newPath.toString();
        }

        return path;
    }
}
