package unnamed;

import java.io.File;
import java.io.FilenameFilter;

/**
 * Akzeptiert Dateien der Form positive.*.txt
 */
final class PositiveFileFilter
    implements FilenameFilter{

    /*
     * (non-Javadoc)
     * @see java.io.FilenameFilter#accept(java.io.File, java.lang.String)
     */
    public final boolean accept(File dir, String name) {
        // The name is checked only, not whether it is a regular file.
        return name.startsWith("positive.") && name.endsWith(".txt")
            ? true : false;
    }
}
