/*
 * Builds the search index for the configured directory on a background thread, keeping all shared
 * state in the frame. It clears the word postings, recreates the index directory and sorts the top
 * two directory levels. It calls the frame's indexDirectory for each second-level subdirectory,
 * with a URL built from both names. For each top-level directory with results it writes a record
 * to domain.db and that record's offset to domain.index. It then writes the total, closes the
 * files, writes the word index and logs the totals, and every path ends with updateDisplay(true).
 */
package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.Comparator;

/**
 * Thread that indexes a directory tree.
 *
 */
final class IndexThread extends Thread {

  private final IndexerFrame frame;

  /**
   * Constructor.
   *
   */
  IndexThread(final IndexerFrame frame) {
    this.frame = frame;
  }

  /**
   * Indexes a directory tree.
   */
  public final void run() {
    try {
      frame.wordPostings.clear();
      frame.updateSearchLevel();
      // A missing or non-directory setting logs the message and resets the progress bar before any
      // file is created.
      if(frame.options.directory==null || !frame.options.directory.isDirectory()) {
        frame.logDebug(3, new StringBuffer(100).append(Messages.get(335)).append(frame.options.directory).append('\n').toString());
        frame.progressBar.setValue(0);
        frame.updateDisplay(true);
        return;
      }
      //
      // create index files
      //
      frame.indexDir = new File(frame.options.directory,"mm3tools/www.de/GalroVan/search/");
      frame.indexDir.mkdirs();
      // If the old index files cannot be deleted, indexing stops here, before url.db and the
      // domain files are created.
      if(!frame.deleteIndexFiles()) {
        frame.clearLog();
        frame.logDebug(3, new StringBuffer(50).append(Messages.get(341)).append('\n').append(frame.indexDir).append('\n').toString());
        frame.updateDisplay(true);
        return;
      }
      frame.indexFile = IndexerFrame.createIndexFile(frame.indexDir,"url.db");
      final VarIntFile domainIndexFile = IndexerFrame.createIndexFile(frame.indexDir,"domain.index");
      final VarIntFile domainFile = IndexerFrame.createIndexFile(frame.indexDir,"domain.db");
      frame.clearLog();
      frame.logDebug(2, new StringBuffer(50).append(Messages.get(340)).append(frame.options.directory).append('\n').toString());
      frame.active = false;
      final String[] dirs = frame.options.directory.list();
      //
      // sort directory tree
      //
      final Comparator comparator;
      // An offset of 0 selects the case comparator for sorting the listings and the collator for
      // the frame; any other offset selects the entry comparator and the string comparator.
      if(frame.sortSettings.offset==0) {
        comparator = IndexerFrame.getCaseComparator(frame);
        IndexerFrame.setSortComparator(frame, IndexerFrame.getCollator(frame));
      }
      else {
        comparator = IndexerFrame.getEntryComparator(frame);
        IndexerFrame.setSortComparator(frame, IndexerFrame.getStringComparator(frame));
      }
      Arrays.sort(dirs, comparator);
      // These counters add up over all directories; threshold ends as the total number of entries
      // indexed across every domain.
      frame.byteCount = 0;
      frame.skippedBytes = 0;
      frame.threshold = 0;
      frame.skippedCount = 0;
      UrlBuilder urlBuilder = new UrlBuilder();
      frame.progressBar.setMinimum(0);
      frame.progressBar.setMaximum(dirs.length);
      frame.progressBar.setString("");
      // The timer writes elapsed time into the progress bar until stopped is set after the
      // summary.
      final ElapsedTimer2 timer = new ElapsedTimer2(frame.progressBar);
      timer.start();

      //
      // index the two top levels of the directory tree
      //
      for(int i=dirs.length; --i>=0;) {
        final File dir = new File(frame.options.directory,dirs[i]);
        if(!dir.isDirectory()) continue;
        final String key = dirs[i].toLowerCase();
        frame.logDebug(1,new StringBuffer(50).append(i).append("   ").append(key).append('\n').toString());
        // Only the top-level directory named exactly "mm3tools" (compared in lower case) can set
        // the special flag passed to indexDirectory.
        final boolean mm3tools = "mm3tools".equals(key);
        frame.indexedCount = 0;
        // The url.db position before this domain's entries are written, so the domain record
        // points at its first entry.
        final long startPos = frame.indexFile.file.getFilePointer();
        final String[] files = dir.list();
        // A directory whose listing returns null is skipped without writing a record.
        if(files==null) continue;
        Arrays.sort(files,comparator);
        for(int k=files.length; --k>=0;) {
          final File f = new File(dir,files[k]);
          if(!f.isDirectory()) continue;
          final String url = urlBuilder.build(key,files[k].toLowerCase());
          frame.indexDirectory(mm3tools && "http://www.mm3tools.de".equals(url),url,"/",f);
        }
        // Domains with no indexed entries get no record; each record holds the name, a
        // variable-length count and the uint32 start position in url.db.
        if(frame.indexedCount>0) {
          domainIndexFile.writeUInt32(domainFile.file.getFilePointer());
          domainFile.writeString(key);
          domainFile.writeVarInt(frame.indexedCount);
          domainFile.writeUInt32(startPos);
          frame.threshold+=frame.indexedCount;
        }
        frame.progressBar.setValue(dirs.length-i);
      }
      // The grand total is appended after all entries, so it is written only once every domain has
      // been processed.
      frame.indexFile.writeUInt32(frame.threshold);
      frame.indexFile.file.close();
      domainFile.file.close();
      domainIndexFile.file.close();
      frame.writeIndex();
      // Meta settings are saved only when at least one entry was indexed.
      if(frame.threshold>0) new MetaDbSettings().saveMeta(frame.indexDir,frame.searcher.settings);
      // The word count is read before the postings are cleared, for the summary below.
      final int wordCount = frame.wordPostings.size();
      frame.wordPostings.clear();

      //
      // final comment
      //
      frame.setMonospace(true);
      frame.logDebug(1,new StringBuffer(400)
        .append("\n\n").append(Messages.get(339)).append(IndexerFrame.formatCount(frame.threshold))
        .append(IndexerFrame.formatBytes(frame.byteCount)).append('\n')
        .append(Messages.get(338)).append(IndexerFrame.formatCount(frame.skippedCount))
        .append(IndexerFrame.formatBytes(frame.skippedBytes)).append('\n')
        .append(Messages.get(337)).append(IndexerFrame.formatCount(wordCount)).append('\n').toString());
      frame.setMonospace(false);
      timer.stopped = true;
      frame.progressBar.setString("");
    }
    catch(final OutOfMemoryError error) {
      frame.logDebug(3, Messages.get(336));
    }
    catch(final Throwable t) {
      Log.printException("Error",t);
      frame.warn("Error",t);
    }
    // Reached after success or a caught error: the progress bar is reset and the display is
    // updated.
    frame.progressBar.setValue(0);
    frame.updateDisplay(true);
  }

}
