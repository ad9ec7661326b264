/*
 * Keeps the list of cache archive root directories in cacheArchive.txt under the temp directory's
 * config/surfSet folder. migrateLegacyArchive first moves an older config/cacheArchiv.txt into
 * place when the new file is missing, then loads it. load turns the "cache" entry into
 * AppConfig.INSTANCE.rootDirs, and store writes that array back under the same key.
 */
package unnamed;

import java.io.File;

public final class CacheArchiveSettings extends ConfigFile
{
    private static final AppConfig paths = AppConfig.INSTANCE;
    private static final File surfSetDir = new File (paths.tempDir, "config/surfSet/");

    //--- Konstruktoren ------------------------------------------------------

    public CacheArchiveSettings () {}

    //--- ?ffentliche Methoden -----------------------------------------------

    public final void migrateLegacyArchive ()
    {
        File file = null;
        File legacy = null;

        // Migration runs only while the new file is absent, so an existing cacheArchive.txt is
        // never replaced by the legacy one.
        if (!(file = new File (CacheArchiveSettings.paths.tempDir, "config/surfSet/cacheArchive.txt")).isFile ())
        {
            if ((legacy = new File (CacheArchiveSettings.paths.tempDir, "config/cacheArchiv.txt")).isFile ())
                legacy.renameTo (file);
        }

        loadFile (surfSetDir, "cacheArchive.txt", "MM3-GalroVan CacheArchive ", 1, null);
    }

    public final void saveDefaults ()
    {
        saveFile (surfSetDir, "cacheArchive.txt", "MM3-GalroVan CacheArchive ", 1, null);
    }

    //--- ?berschriebene Methoden --------------------------------------------

    public final void load (RequestParams params, Object context)
    {
        if (params.has ("cache"))
        {
            String[] values = null;
            int count = (values = ConfigFile.toStringArray (params.get ("cache"))).length;
            new CacheArchiveFiles ();
            File base = CacheArchiveSettings.paths.tempDir;
            CacheArchiveSettings.paths.rootDirs = new File [count];
            // Fills the array from the last slot down, resolving each entry against tempDir; an
            // empty "cache" list leaves rootDirs as a zero-length array.
            int i = count;

            while (--i >= 0)
                CacheArchiveSettings.paths.rootDirs[i] = CacheArchiveFiles.resolve (base, values [i]);
        }
    }

    protected final void store (StringBuffer buffer, Object context)
    {
        ConfigFile.appendFiles (buffer, "cache", CacheArchiveSettings.paths.rootDirs);
    }
}
