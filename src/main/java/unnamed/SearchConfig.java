/*
 * Keeps the search settings in search.meta under config/search in the temp directory, using
 * ConfigFile for the header and version check. load reads the index directory, word options and
 * frame bounds into a SearchSettings, and store writes the same keys back.
 */
package unnamed;

import java.io.File;

public final class SearchConfig extends ConfigFile {
    
    private static final AppConfig app = AppConfig.INSTANCE;

    private static final File searchDir = new File(app.tempDir, "config/search/");

    public final void loadSearch(final SearchSettings set) {
        loadFile(searchDir, "search.meta", "MM3-GalroVan Search ", 1, set);
    }

    public final void saveSearch(final SearchSettings set) {
        saveFile(searchDir, "search.meta", "MM3-GalroVan Search ", 1, set);
    }

    public final void load(final RequestParams p, final Object storage) {
        final SearchSettings set = (SearchSettings) storage;
        String cache;

        if ((cache = p.get("cacheActive", null)) != null) {
            new CacheArchiveFiles();
            // The stored path is resolved against the temp directory, the counterpart of
            // archivePath in store.
            set.directory = CacheArchiveFiles.resolve(AppConfig.INSTANCE.tempDir, cache);
        }
        
        // A present key overwrites the field, with the current field value as the fallback.
        if (p.has("minWordLength")) set.minWordLength        = p.get("minWordLength", set.minWordLength);
        if (p.has("withNumber"))    set.withNumber = p.get("withNumber", set.withNumber);
        // frame
        if (p.has("frame")) {
            // A default frame of 20, 20, 500, 600 is created first so parse has an object to fill.
            if (set.frameBounds == null) set.frameBounds = new WindowBounds(20, 20, 500, 600);
            set.frameBounds.parse(p.get("frame", null));
        }
    }

    protected final void store(final StringBuffer out, final Object storage) {
        final SearchSettings set = (SearchSettings) storage;

        // save short value if possible
        new CacheArchiveFiles();
        appendLine(out, "cacheActive", CacheArchiveFiles.archivePath(AppConfig.INSTANCE.tempDir, set.directory));
        appendLong(out, "minWordLength", set.minWordLength);
        appendBoolean(out, "withNumber", set.withNumber);

        // write box bounds
        appendLine(out,   "frame", set.frameBounds);
    }
}
