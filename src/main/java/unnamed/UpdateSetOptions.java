package unnamed;

import java.io.File;

/**
 * A null updateArchive makes UpdateTask use only the cache archive.
 */
public final class UpdateSetOptions extends CaptureSet {

    public boolean cleanCache = false;
    public String cacheMaxAge = "1d";
    public boolean cleanUpdate = false;
    public String archiveMaxAge = "1w";
    public boolean keepArchive = true;
    public String archiveNameSuffix = "-[yy.MM.dd]";
    public File cacheArchive;
    public File updateArchive;

}
