package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Akzeptiert Dateien der Form negative.*.txt
 */
final class NegativeFileFilter
    implements FilenameFilter {

    /*
     * (non-Javadoc)
     * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
     */
    public final boolean accept(File dir, String name) {
        // The name is checked only, not whether it is a regular file.
        return name.startsWith("negative.") && name.endsWith(".txt")
            ? true :false;
    }
}
