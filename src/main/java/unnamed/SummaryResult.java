package unnamed;

import java.io.File;

/**
 * A file entry bearing summary result data.
 */

public final class SummaryResult extends HttpEntry {
    /**
     * Starts at 1, not 0 like highlightLength.
     */
    public int totalLength=1;
    public int highlightLength=0;
    public File file2;

    public SummaryResult(CacheRecord record) {super(record);}
}
