/*
 * Runs as a step of the screen sequence: pause() resets the configuration and rebuilds its index,
 * then unpacks a bundled zip archive from the data directory into the current root's storage
 * directory, then tells the host which step comes next. The next step is held in mode, which
 * getIndex() reports. pause() lowers it from 21 to 20 when any of the listed launch parameters is
 * present, and since mode is never reset, a later pause() keeps 20.
 */
package unnamed;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

public final class ArchiveExtractStep implements Playback {

    private AppConfig settings = AppConfig.INSTANCE;
    private ScreenNavigator host;
    /**
     * Step number passed to host.setDepth: 21 by default, 20 once a parameter from the list in
     * pause() was seen.
     */
    private int mode = 21;

    ArchiveExtractStep(ScreenNavigator host) {
        this.host = host;
    }

    /**
     * Returns -2, the value the navigation code treats as having no back target.
     */
    public final int getBackPage() {
        return -2;
    }

    public final int getIndex() {
        return mode;
    }

    public final void pause() {
        this.settings.resetSettings();
        this.settings.assignDefaultDirs();
        this.settings.rebuildIndex();
        File archive;
        // Unpack the bundled cache archive, leaving files that already exist untouched
        if ((archive = new File(this.settings.dataDir, "lib/CacheArchive.zip")).isFile()) {
            File targetDir;
            // Falls back to rootDir when the current root has no first directory set.
            if ((targetDir = this.settings.currentRoot.directories[0]) == null) {
                targetDir = this.settings.rootDir;
            }
            try {
                ZipFile zip = new ZipFile(archive);
                targetDir.mkdirs();
                // One 32 KB buffer is reused for every entry.
                byte[] buffer = new byte[32768];
                Enumeration enumeration = zip.entries();
                while (enumeration.hasMoreElements()) {
                    ZipEntry entry;
                    String name = (entry = (ZipEntry) enumeration.nextElement()).toString();
                    if (entry.isDirectory()) {
                        new File(targetDir, name).mkdirs();
                        continue;
                    }
                    int lastIndexOf;
                    // For "a/b/c.txt" lastIndexOf is 3, so "a/b/" is created before the file is
                    // written.
                    if ((lastIndexOf = name.lastIndexOf('/')) != -1) {
                        new File(targetDir, name.substring(0, lastIndexOf + 1)).mkdirs();
                    }
                    File outFile;
                    // A name ending in '/' that is not flagged as a directory, such as "a/b/"
                    // (length 4, lastIndexOf 3), is skipped here; files that already exist are
                    // never overwritten.
                    if (name.length() > lastIndexOf + 1) {
                        if (!(outFile = new File(targetDir, name)).isFile()) {
                            try {
                                InputStream inputStream = zip.getInputStream(entry);
                                OutputStream output = new FileOutputStream(outFile);
                                boolean copied = false;
                                try {
                                    int read;
                                    while ((read = inputStream.read(buffer, 0, 32768)) != -1) {
                                        output.write(buffer, 0, read);
                                    }
                                    output.flush();
                                    copied = true;
                                } catch (Exception e) {
                                }
                                // The stream is closed after either outcome, and a copy that
                                // failed part way is deleted so no truncated file is left to be
                                // skipped as existing on the next run.
                                output.close();
                                if (!copied) {
                                    outFile.delete();
                                }
                                inputStream.close();
                            } catch (Exception e) {
                            }
                        }
                    }
                }
                zip.close();
            } catch (Exception e) {
            }
        }
        if (host.params.has("utility") || host.params.has("indexer") || host.params.has("update")
                || host.params.has("mirror") || host.params.has("convert") || host.params.has("standalone")) {
            mode = 20;
        }
        this.host.setDepth(getIndex());
    }
}
