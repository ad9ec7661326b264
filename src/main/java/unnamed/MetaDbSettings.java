/*
 * Reads and writes the meta database options in meta.txt under a directory the caller supplies.
 * loadMeta fills a fresh Options and returns it. load and store map the minWordLength key to the
 * level field and the order key to the offset field.
 */
package unnamed;

import java.io.File;

public final class MetaDbSettings extends ConfigFile
{
    /**
     * Index 0 is "string" and index 1 is "natural". store writes offset as the choice at that
     * index, and load looks the text up in this array.
     */
    private static final String[] orderOptions =
    {
        "string", "natural"
    };

    //--- Konstruktoren ------------------------------------------------------

    public MetaDbSettings () {}

    //--- ?ffentliche Methoden -----------------------------------------------

    public final Options loadMeta (File base)
    {
        Options data = new Options ();

        loadFile (base, "meta.txt", "MM3-GalroVan MetaDB ", 1, data);

        return data;
    }

    public final void saveMeta (File base, Options data)
    {
        saveFile (base, "meta.txt", "MM3-GalroVan MetaDB ", 1, data);
    }

    //--- ?berschriebene Methoden --------------------------------------------

    public final void load (RequestParams params, Object context)
    {
        if (context == null)
            return;

        Options data = (Options) context;

        if (params.has ("minWordLength"))
            data.level = params.get ("minWordLength", data.level);
        if (params.has ("order"))
            data.offset = ConfigFile.indexOfString (params.get ("order", null), MetaDbSettings.orderOptions, data.offset);
    }

    protected final void store (StringBuffer buffer, Object context)
    {
        if (context == null)
            return;

        Options data = (Options) context;

        ConfigFile.appendLong (buffer, "minWordLength", data.level);
        ConfigFile.appendChoice (buffer, "order", data.offset, MetaDbSettings.orderOptions);
    }
}
