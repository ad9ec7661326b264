/*
 * Shared pipeline for log report pages. generate and renderResults read a log and resolve each
 * record through an ArchiveReader, keeping one entry per reader key. They then sort the entries by
 * the stored sort choice, cut out the current page and write it in the selected view. Both store
 * path and selectedDir and call readViewSettings before writeContent, since the header and view
 * selector read the resulting pageIndex and sort index. Pagination is written after the body on
 * every outcome, including a missing or empty log.
 */
package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Base class for report pages that read logged records, drop duplicates, then sort, 
 * page and write them in the selected view.
 * 
 */
public abstract class ReportPage extends DirectoryListing {
	
	/////////////////////////////////////////////////////////////////
	public final String generate(
		final String uri,
		final String dir,
		final String param, 
		final File logFile, 
		final ParamRule[] filterRules, 
		final RequestParams request
	) {
		// These fields must be set before readViewSettings and writeContent, which read them to
		// build the header.
		path = "".equals(uri) ? null :uri;
		selectedDir = dir;
		readViewSettings(request);
		writeContent();
		// total is reset before reading, so it stays zero when the log is missing or empty.
		total = 0;
		final Collection collection = new HttpLogReader().readRecords(logFile);
		if (collection == null) 
			html.append(Messages.get(84));
		else if (collection.isEmpty()) 
			html.append(Messages.get(83));
		else {
			final Map map = new HashMap();
			final Iterator i = collection.iterator();
			while (i.hasNext()) {
				final CacheRecord rec = (CacheRecord) i.next();
				final Url doc = rec.getUrl();
				// Each record's URL is resolved against the current root directories. Records that
				// yield the same reader key collapse into one entry.
				final ArchiveReader task = new ArchiveReader(doc, AppConfig.INSTANCE.currentRoot.directories, null, filterRules, 0, null);
				task.execute();
				task.process();
				task.finish();
				final String key = task.getKey();
				// The first record seen for a key wins, and later duplicates are ignored.
				if (!map.containsKey(key)) {
					final HttpEntry entry = new HttpEntry(rec);
					// file stays unset when the reader finds nothing on disk, but the label is
					// still taken from the reader.
					if (task.exists())
						entry.file = task.getFile();
					entry.label = task.getType();
					map.put(key, entry);
				}
			}
			final HttpEntry[] entries = new HttpEntry[map.size()];
			map.values().toArray(entries);
			final Comparator comparator;
			// This is the sort choice stored by readViewSettings: 0 sorts by size, 1 by date, and
			// any other value by name.
			switch (DEFAULT_FILTER.dbSort) {
				case 0:
					comparator = sizeComparator;
					break;
				case 1:
					comparator = dateComparator;
					break;
				default:
					comparator = nameComparator;
					break;
			}
			Arrays.sort(entries, comparator);
			// start and end are read only after setTotal(entries.length), and the slice from start
			// to end is copied out, so fetchBatch and the writer see just this page.
			setTotal(entries.length);
			writeNotice();
			final HttpEntry[] subset = new HttpEntry[end - start];
			System.arraycopy(entries, start, subset, 0, subset.length);
			// The flat table view, index 3, skips fetchBatch.
			if (pageIndex != 3) {
				new ResultFetcher().fetchBatch(subset, pageIndex);
			}
			final DetailHtmlWriter filter = new DetailHtmlWriter(html, filterRules, param);
			// This is the view index from readViewSettings: 1 writes entries, 2 a table, 3 a flat
			// table, and anything else details.
			switch (pageIndex) {
				case 1:
					filter.writeEntries(subset);
					break;
				case 2:
					filter.writeTable(subset);
					break;
				case 3:
					filter.writeFlatTable(subset);
					break;
				default:
					filter.writeDetails(subset);
					break;
			}
		}
		writePagination();
		return html.toString();
	}

	/////////////////////////////
	protected abstract void writeNotice();

	/////////////////////////////////////
	protected final void readViewSettings(final RequestParams request) {
		// init resolves the requested sort against the sort options. The resulting sortIndex is
		// written back to DEFAULT_FILTER so that the sort switch in generate and renderResults
		// uses it.
		init(request, AdvancedOptionsPage.dbSortOptions, DEFAULT_FILTER.dbSort);
		DEFAULT_FILTER.dbSort = sortIndex;
		final String param = request.get("view", null);
		// Scans the view names from last to first. A missing or unknown view parameter leaves
		// dbView unchanged; for example, if dbView was 2 and no view is sent, pageIndex stays 2.
		int i = AdvancedOptionsPage.dbViewOptions.length;
		while (--i >= 0) 
			if (AdvancedOptionsPage.dbViewOptions[i].equals(param)) {
				DEFAULT_FILTER.dbView = i;
				break;
			}
		pageIndex = DEFAULT_FILTER.dbView;
	}
	
	protected final void writeViewSelector() {
		// Ends the current table cell and starts a GET form with an empty action, so the choices
		// are submitted to the current page.
		html.append("</td>\n<td><form method='get' action='' accept-charset='UTF-8'>");
		writeHitSelect();
		final String[] labels = {
			Messages.get(72), 
			Messages.get(73), 
			Messages.get(74), 
			Messages.get(75)
		};
		html.append("<select name='view' title='").append(Messages.get(76)).append("'>");
		// Options run from the last view down, so labels must line up index for index with
		// AdvancedOptionsPage.dbViewOptions.
		for (int i = AdvancedOptionsPage.dbViewOptions.length;  --i >= 0; ) {
			html.append("<option value='").append(AdvancedOptionsPage.dbViewOptions[i]).append('\'');
			if (i == pageIndex)
				html.append(" selected='selected'");
			html.append('>').append(labels[i]).append("</option>");
		}
		html.append("</select>");
		// Three sort labels are shown by writeSortSelect, after the hit selector written above.
		writeSortSelect(new String[] { Messages.get(65), Messages.get(67), Messages.get(70) });
		html.append("<input type='submit' value='")
			.append(Messages.get(64)).append("' title='")
			.append(Messages.get(63))
			.append("' /></form>");
	}

  public final String renderResults(String startTime, String deltaTime, String path,
                                    File source, ParamRule[] plugins,
                                    RequestParams request) {
    // startTime and deltaTime fill the path and selectedDir fields that writeContent reads.
    this.path = startTime;
    selectedDir = deltaTime;
    readViewSettings(request);
    writeContent();

    // Each item of the pair log is a printer array: the first element is the cached request record
    // and the optional second is the server response.
    Collection content = new HttpLogReader().readPairs(source);

    if (content == null) {
      html.append(Messages.get(84));
    }
    else if (content.isEmpty()) {
      html.append(Messages.get(83));
    }
    else {
      Map map = new HashMap();

      for (Iterator it = content.iterator(); it.hasNext(); ) {
        CacheRecord cacheEntry;
        CacheEntryPrinter[] transaction;
        String key;

        ArchiveReader reader = new ArchiveReader((cacheEntry = (CacheRecord) (transaction = (CacheEntryPrinter[]) it.next())[0]).getUrl(),
            AppConfig.INSTANCE.currentRoot.directories,
            null, plugins, 0, null);
        reader.execute();
        reader.process();
        reader.finish();
        key = reader.getKey();

        if (!map.containsKey(key)) {

          // The response is null when the pair has no second element.
          BaseEntry entry = new CachedHttpEntry(cacheEntry,
              (HttpResponse) (transaction.length > 1? transaction[1]: null));
          if (reader.exists()) {
            entry.file = reader.getFile();
          }
          entry.label = reader.getType();
          map.put(key, entry);
        }
      }

      // Every stored value is a CachedHttpEntry, so copying into this typed array holds.
      CachedHttpEntry[] tmpArr = new CachedHttpEntry[map.size()];
      map.values().toArray(tmpArr);
      Comparator cmp;
      switch (DEFAULT_FILTER.dbSort) {

      case 0: cmp = sizeComparator; break;
      case 1: cmp = dateComparator; break;
      default: cmp = nameComparator;
      }
      Arrays.sort(tmpArr, cmp);

      setTotal(tmpArr.length);
      CachedHttpEntry[] list = new CachedHttpEntry[end - start];
      System.arraycopy(tmpArr, start, list, 0, list.length);

      if (pageIndex != 3) {
        new ResultFetcher().fetchBatch(list, pageIndex);
      }
      // The path argument is passed to the list writer; the page path field holds startTime
      // instead.
      ListHtmlWriter lister = new ListHtmlWriter(html, plugins, path);

      switch (pageIndex) {

      case 1: lister.writeEntries(list); break;
      case 2: lister.writeTable(list); break;
      case 3: lister.writeFlatTable(list); break;
      default: lister.writeDetails(list); break;
      }
    }
    writePagination();
    return html.toString();
  }
}
