package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Application configuration data.
 */
public final class AppConfig extends BrowserSettings {

    /**
     * The singleton instance.
     */
    public static final AppConfig INSTANCE = new AppConfig();
    public CachePolicy options = new CachePolicy();
    public Settings2 currentRoot;
    /**
     * Default archive directory for entries without directories.
     */
    public File rootDir;
    public File dataDir;
    /**
     * Base directory of the reports.
     */
    public File tempDir;
    public ChoiceBox rootList = new ChoiceBox();
    public boolean enabled = true;
    /**
     * All known archive directories.
     */
    public File[] rootDirs;
    /**
     * Alphanumeric directory names mapped to the directories.
     */
    public Map rootsByName;
    /**
     * Alphanumeric directory names mapped to the directories that hold a search meta file.
     */
    public Map rootsWithMeta;
    public boolean compressed;
    public boolean verbose;
    public boolean showSizes;
    public boolean followLinks;
    public boolean readOnly;
    /**
     * Address of this computer, answered by myIpAddress() of proxy scripts.
     */
    public String ipAddress = "127.0.0.1";

    /**
     * The private constructor.
     */
    private AppConfig() {
    }

    // the initialization
    static {
        // The language comes from the JVM's user.language property once, when the class loads.
        INSTANCE.setLanguage(BrowserSettings.parseLanguage(
                System.getProperty("user.language")));
    }

    /**
     * Collects the archive directories.
     *
     * @return directories
     */
    public final File[] collectDirs() {
        // A directory listed by several settings appears once, in no fixed order.
        Set set = new HashSet();

        for (int i = rootList.getSize(); --i >= 0;) {
            File[] dirs;

            if ((dirs = ((Settings2) rootList.getElementAt(i)).directories) != null) {
                for (int j = dirs.length; --j >= 0;) {
                    set.add(dirs[j]);
                }
            }
        }

        File[] array = new File[set.size()];

        set.toArray(array);

        return array;
    }

    /**
     * Refresh the internal data.
     */
    public final void rebuildIndex() {
        // Directories from earlier calls are kept even when no setting lists them, so rootDirs
        // never shrinks.
        Set set = new HashSet(Arrays.asList(collectDirs()));
        if (rootDirs != null) {
            for (int j = rootDirs.length; --j >= 0;) {
                set.add(rootDirs[j]);
            }
        }

        rootDirs = new File[set.size()];
        rootsByName = new java.util.TreeMap();
        rootsWithMeta = new java.util.TreeMap();

        int directoryCount = 0;

        for (Iterator dirs = set.iterator(); dirs.hasNext();) {
            File file;

            rootDirs[directoryCount++] = file = (File) dirs.next();

            int i;
            char c;
            String shortName = file.toString();
            int len = shortName.length();
            StringBuffer sb = new StringBuffer(len);

            // Only ASCII letters and digits are kept: "C:\arc\1" gives "Carc1". Two directories
            // that reduce to the same name leave only the later one in the maps.
            for (i = 0; i < len; i++) {
                if ((c = shortName.charAt(i)) <= 'z'
                        && (c >= 'a' || c >= 'A' && c <= 'Z' || c <= '9' && c >= '0')) {
                    sb.append(c);
                }
            }

            shortName = sb.toString();

            rootsByName.put(shortName, file);

            if (new File(file, "mm3tools/www.de/GalroVan/search/meta.txt").isFile()) {
                rootsWithMeta.put(shortName, file);
            }
        }
    }

    /**
     * Returns the folder of the mirror and update reports.
     */
    public final String getOutputPath() {
        return new StringBuffer().append(new File(tempDir, "report")).append(File.separatorChar).toString();
    }

    /**
     * Appends the year of the copyright notices of the local pages.
     */
    public final void appendCopyright(StringBuffer buffer) {
        buffer.append("2012");
    }

    /**
     * Returns the host of the registration server: the system property registrationHost, by default
     * the online domain.
     */
    public final String getHost() {
        return System.getProperty("registrationHost", getDomainName());
    }

    /**
     * Sets a default for undefined archive directories.
     */
    public final void assignDefaultDirs() {
        // Each setting without directories gets rootDir and is saved at once.
        SurfSetConfig handler = new SurfSetConfig();
        Settings2 data;

        for (int i = rootList.getSize(); --i >= 0;) {
            if ((data = (Settings2) rootList.getElementAt(i)).directories == null) {
                data.directories = new File[]{rootDir};

                handler.saveSurfSet(data);
            }
        }
    }
}
