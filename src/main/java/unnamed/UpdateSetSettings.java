/*
 * Loads and saves update sets, each in a file named after the set plus ".update" under
 * config/update in the temp directory. createSet names a new UpdateSetOptions from the file name
 * and loads it. save writes the set and passes the new and previous bytes to a backup step. load
 * and store first hand the shared profile keys to the base class, then handle the reuse, test and
 * archive keys.
 */
package unnamed;

import java.io.File;

public final class UpdateSetSettings extends ByteSettingsBase
{
    private static final File updateDir = new File (AppConfig.INSTANCE.tempDir, "config/update/");

    //--- Konstruktoren ------------------------------------------------------

    public UpdateSetSettings (byte[] file)
    {
        super (file);
    }

    //--- ?ffentliche Methoden -----------------------------------------------

    public final CaptureSet createSet (String file)
    {
        // The set name is the file name minus its last seven characters, the length of ".update",
        // so "daily.update" gives "daily"; a shorter name makes substring throw.
        UpdateSetOptions data = new UpdateSetOptions ();

        ((CaptureSet) data).name = file.substring (0, file.length () - 7);
        loadFile (UpdateSetSettings.updateDir, file, "MM3-GalroVan UpdateSet ", 1, data);

        return data;
    }

    public final void save (CaptureSet data)
    {
        String name = data.toString ();
        // Builds the file name from the set name plus ".update", matching what createSet
        // strips.
        String file = new StringBuffer (20).append (name).append (".update").toString ();
        // The old bytes must be read before saveFile overwrites the file, so that backupFile
        // receives both the previous and the new content.
        byte[] history = ConfigFile.readBytes (UpdateSetSettings.updateDir, file);
        byte[] fresh = saveFile (UpdateSetSettings.updateDir, file, "MM3-GalroVan UpdateSet ", 1, data);

        ConfigFile.backupFile (UpdateSetSettings.updateDir, name, fresh, history);
    }

    //--- ?berschriebene Methoden --------------------------------------------

    public final void load (RequestParams params, Object context)
    {
        if (context == null)
            return;

        // Base-class profile keys are read before the update-specific ones below, so those fields
        // are filled first.
        super.readProfile (params, context);

        UpdateSetOptions data = (UpdateSetOptions) context;

        if (params.has ("isReuseHtml"))
            data.isReuseHtml = params.get ("isReuseHtml", false);
        if (params.has ("reuseHTML"))
            data.reuseHtmlAge = params.get ("reuseHTML", "1d");
        if (params.has ("isReuseOther"))
            data.isReuseOther = params.get ("isReuseOther", false);
        if (params.has ("reuseOther"))
            data.reuseOtherAge = params.get ("reuseOther", "1w");
        if (params.has ("isTest"))
            data.isTest = params.get ("isTest", true);
        if (params.has ("updateArchiv"))
            data.updateArchiveName = params.get ("updateArchiv", "");
    }

    public final void store (StringBuffer buffer, Object context)
    {
        if (context == null)
            return;

        // Base-class keys are written first, then the reuse, test, archive and report name entries
        // follow in the buffer.
        super.store (buffer, context);

        UpdateSetOptions data = (UpdateSetOptions) context;

        ConfigFile.appendBoolean (buffer, "isReuseHtml", data.isReuseHtml);
        ConfigFile.appendLine (buffer, "reuseHTML", data.reuseHtmlAge);
        ConfigFile.appendBoolean (buffer, "isReuseOther", data.isReuseOther);
        ConfigFile.appendLine (buffer, "reuseOther", data.reuseOtherAge);
        ConfigFile.appendBoolean (buffer, "isTest", data.isTest);
        ConfigFile.appendLine (buffer, "updateArchiv", data.updateArchiveName);
        ConfigFile.appendLine (buffer, "reportName", data.fileNameFormat);
    }
}
