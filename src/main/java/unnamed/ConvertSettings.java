/*
 * Saves and restores the convert tool's CacheSettings in MM3-GalroVan.convert under
 * config/utility. load copies each key found in the parsed params onto the given CacheSettings and
 * leaves the fields of absent keys untouched. store writes the same keys back, so a save followed
 * by a load reproduces those fields.
 */
package unnamed;

import java.io.File;

public final class ConvertSettings extends ConfigFile
{
    private static final File utilityDir = new File (AppConfig.INSTANCE.tempDir, "config/utility/");

    //--- Konstruktoren ------------------------------------------------------

    public ConvertSettings () {}

    //--- ?ffentliche Methoden -----------------------------------------------

    public final void loadConvertSettings (CacheSettings context)
    {
        loadFile (ConvertSettings.utilityDir, "MM3-GalroVan.convert", "MM3-GalroVan Convert ", 1, context);
    }

    public final void saveConvertSettings (CacheSettings context)
    {
        saveFile (ConvertSettings.utilityDir, "MM3-GalroVan.convert", "MM3-GalroVan Convert ", 1, context);
    }

    //--- ?berschriebene Methoden --------------------------------------------

    public final void load (RequestParams params, Object context)
    {
        // Both load and store do nothing without a CacheSettings context, so a null context leaves
        // the object and the buffer unchanged.
        if (context == null)
            return;

        CacheSettings data = (CacheSettings) context;

        // Each field is assigned only when its key is present, so a file that lacks a key keeps
        // whatever value the caller's object already held.
        if (params.has ("surfSet"))
            data.surfSet = params.get ("surfSet", null);
        if (params.has ("sourceCacheArchive"))
            data.sourceCacheArchive = ConvertSettings.toFile (params.get ("sourceCacheArchive", null));
        if (params.has ("targetCacheArchive"))
            data.targetCacheArchive = ConvertSettings.toFile (params.get ("targetCacheArchive", null));
        if (params.has ("isTest"))
            data.isTest = params.get ("isTest", true);
        if (params.has ("isClear"))
            data.isClear = params.get ("isClear", false);
        if (params.has ("frame"))
            data.frameBounds = new WindowBounds (params.get ("frame", null), 10, 10, 560, 720);
        if (params.has ("split"))
            data.split = params.get ("split", 295);
    }

    /**
     * Turns path text into a File after trimming it. Null, empty or blank text gives null, so "
     * /tmp/a " becomes the File /tmp/a, while "   " clears the archive field.
     */
    private static File toFile (String value)
    {
        if (value == null)
            return null;

        String text = value.trim ();

        return text.length () == 0 ? null : new File (text);
    }

    protected final void store (StringBuffer buffer, Object context)
    {
        if (context == null)
            return;

        CacheSettings data = (CacheSettings) context;

        ConfigFile.appendLine (buffer, "surfSet", data.surfSet);
        ConfigFile.appendLine (buffer, "sourceCacheArchive", data.sourceCacheArchive);
        ConfigFile.appendLine (buffer, "targetCacheArchive", data.targetCacheArchive);
        ConfigFile.appendBoolean (buffer, "isTest", data.isTest);
        ConfigFile.appendBoolean (buffer, "isClear", data.isClear);
        ConfigFile.appendLine (buffer, "frame", data.frameBounds);
        ConfigFile.appendLong (buffer, "split", data.split);
    }
}
