package unnamed;

import java.io.File;

/**
 * Keeps the search settings in the search.meta file below the config directory.
 */
public final class SearchConfig extends ConfigFile {
    
    private static final AppConfig app = AppConfig.instance;

    private static final File searchDir = new File(app.baseDir, "config/search/");

    public final void loadSearch(final SearchSettings set) {
        loadFile(searchDir, "search.meta", "MM3-GalroVan Search ", 1, set);
    }

    public final void saveSearch(final SearchSettings set) {
        saveFile(searchDir, "search.meta", "MM3-GalroVan Search ", 1, set);
    }

    public final void load(final RequestParams p, final Object storage) {
        final SearchSettings set = (SearchSettings) storage;
        String cache;

        // The stored path is expanded against the base directory.
        if ((cache = p.get("cacheActive", null)) != null) {
            new CacheArchiveFiles();
            set.directory = CacheArchiveFiles.archivePath(AppConfig.instance.baseDir, cache);
        }
        
        if (p.contains("minWordLength")) set.depth        = p.getInt("minWordLength", set.depth);
        if (p.contains("withNumber"))    set.reverseOrder = p.get("withNumber", set.reverseOrder);
        // frame
        if (p.contains("frame")) {
            // Default bounds are created only when the file contains a frame entry.
            if (set.selection == null) set.selection = new WindowBounds(20, 20, 500, 600);
            set.selection.parse(p.get("frame", null));
        }
    }

    protected final void store(final StringBuffer out, final Object storage) {
        final SearchSettings set = (SearchSettings) storage;

        // save short value if possible
        new CacheArchiveFiles();
        // The path is shortened relative to the base directory before writing.
        appendLine(out, "cacheActive", CacheArchiveFiles.archivePath(AppConfig.instance.baseDir, set.directory));
        appendLong(out, "minWordLength", set.depth);
        appendBoolean(out, "withNumber", set.reverseOrder);

        // write box bounds
        appendLine(out,   "frame", set.selection);
    }
}
