/*
 * Converts between a list of FilterRule entries and a filter file kept in the archival
 * subdirectory of the configured temp directory. loadFilters reads the file through loadFile. When
 * only the older header form is found, it rewrites the file in the current form through
 * saveFilters. load turns parsed key lists into prioritized FilterRule objects and adds them to
 * the caller's list, and store writes them back as key lines. The priority number links the two
 * directions.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public final class ArchivalExporter extends ConfigFile 
    implements SurfSetKeys {
        
    /**
     * Shared by every instance and resolved once from AppConfig.INSTANCE.tempDir when the class is
     * loaded.
     */
    private final static File archiveDir = new File(AppConfig.INSTANCE.tempDir, 
        "config/filter/archival/");

    public final List loadFilters(final String domain) {
        final ArrayList result = new ArrayList();
        int version;

        // The current header at version 2 is tried first; only when loadFile returns -1 is the
        // older header at version 1 tried.
        version = loadFile(archiveDir, domain, "MM3-GalroVan Filter-Archival ", 2, result);
        if(version == -1) {
            // A version-1 hit is saved straight back in the version-2 form. The last seven
            // characters, the length of ".filter", are cut so that saveFilters can append them
            // again: "site.filter" becomes "site" and then "site.filter". A domain shorter than
            // seven characters makes substring throw.
            if((version = loadFile(archiveDir, domain, "MM3-GalroVan Filter-ArchivalFilter ", 1, result)) == 1)
                saveFilters(domain.substring(0, domain.length() - 7), result);
        }

        return result;
    }
    
    public final void saveFilters(final String appended, final List result) {
        String filename;
        byte[] oldData, newData;

        filename = new StringBuffer(20).append(appended).append(".filter").toString();
        // The old bytes are read before saveFile writes the file, so backupFile receives both the
        // previous and the new contents.
        oldData = readBytes(archiveDir, filename);

        newData = saveFile(archiveDir, filename, "MM3-GalroVan Filter-Archival ", 2, result);
        backupFile(archiveDir, appended, newData, oldData);
    }

    public final void load(final RequestParams _profile, final Object _addon) {
        if(_addon == null) return;

        RequestParams p = _profile;
        List result = (List) _addon, list;
        FilterRule qe;

        // import filterWhite
        if ((list = p.getList("filterWhite")) != null)
            for (Iterator it = list.iterator(); it.hasNext(); ) {
                qe = new FilterRule((String) it.next());
                // Entries whose text yields no pattern are dropped. Whites get priority 1, which
                // store writes back under filterWhite.
                if (qe.hasPattern()) {
                    qe.setPriority(1);
                    result.add(qe);
                }
            }

        // import filterBlack
        if ((list = p.getList("filterBlack")) != null)
            for (Iterator it = list.iterator(); it.hasNext(); ) {
                qe = new FilterRule((String) it.next());
                if (qe.hasPattern()) {
                    qe.setPriority(2);
                    result.add(qe);
                }
            }

        // import url
        if ((list = p.getList("url")) != null)
            for (Iterator it = list.iterator(); it.hasNext(); ) {
                qe = new FilterRule((String) it.next());
                if (qe.hasPattern()) {
                    // url entries share priority 2 with blacks, so store later writes them as
                    // filterBlack lines.
                    qe.setPriority(2);
                    result.add(qe);
                }
            }

        // import filterDisable
        list = p.getList("filterDisable");
        // filterDel is read only when filterDisable is absent; the two lists are never merged.
        if (list == null)
            list = p.getList("filterDel");
        if (list != null)
            for (Iterator it = list.iterator(); it.hasNext(); ) {
                qe = new FilterRule((String) it.next());
                if (qe.hasPattern()) {
                    qe.setPriority(0);
                    result.add(qe);
                }
            }
    }
    
    protected final void store(final StringBuffer sb, final Object _addon) {
        if(_addon == null) return;
        List result = (List) _addon;
        String prefix;
        FilterRule cookie;

        // store filters
        for(Iterator it = result.iterator(); it.hasNext(); ) {
            cookie = (FilterRule) it.next();
            // Rules without a pattern are skipped, so they are not written.
            if((prefix = cookie.getPattern()) == null) continue;

            switch (cookie.getPriority()) {
                // store filterDisable
                case 0:
                    appendLine(sb, "filterDisable", prefix);
                    break;

                // store filterWhite
                case 1:
                    appendLine(sb, "filterWhite", prefix);
                    break;

                // store filterBlack
                case 2:
                    appendLine(sb, "filterBlack", prefix);
                    break;

                // A priority outside 0 to 2 matches no case, and the rule is dropped from the
                // output.
                default:
                    break;
            }
        }
    }
    
}
