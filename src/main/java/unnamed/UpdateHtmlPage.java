package unnamed;

import java.io.File;
import java.util.Arrays;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.StringTokenizer;

/**
 * The update reports below /update/: their folders, the pages an update run did not find, and
 * the pages it stored in the update archive, compared with the copies in the cache archive.
 */
public final class UpdateHtmlPage extends ReportPage {

  protected final void writeContent() {
    html = new StringBuffer(10000).append(
"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n"
    ).append(
"<html xmlns='http://www.w3.org/1999/xhtml'><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><meta http-equiv='expires' content='0' /><meta http-equiv='cache-control' content='no-cache' /><meta http-equiv='pragma' content='no-cache' /><title>"
    ).append(Messages.get(153));
    if (path != null || selectedDir != null) {
      html.append(": ");
      if (path != null) {
        html.append(escapeHtml(path));
      }
      if (selectedDir != null) {
        html.append(escapeHtml(selectedDir));
      }
    }
    html.append("</title>\n<link rel='stylesheet' type='text/css' href='/6.css' />\n")
        .append("<link href='/favicon.ico' rel='shortcut icon' />\n");
    writeHeader(98);
    if (path == null) {
      html.append("<a href='");
      AppConfig.INSTANCE.appendDocUrl(html, PageNames.updatePage, null);
      html.append("' title='").append(Messages.get(435)).append("'>").append(Messages.get(153)).append("</a>");
    }
    else {
      html.append("<a href='/update/'>").append(Messages.get(153)).append("</a>: ");
      String tmpPath = "";
      for (StringTokenizer st = new StringTokenizer(path, "/"); st.hasMoreTokens(); ) {
        String dirName = st.nextToken();
        tmpPath = new StringBuffer().append(tmpPath).append(dirName).append('/').toString();
        html.append("<a href='/update/").append(escapeHtml(tmpPath)).append("'>")
            .append(escapeHtml(dirName)).append("</a> / ");
      }
    }
    if (selectedDir != null) {
      writeViewSelector();
    }
    html.append("</td></tr></table>").append("<div id='content'>\n");
  }

  /** Links that copy the updated pages into the cache archive or delete the report. */
  protected final void writeNotice() {
    html.append("<h1>").append(Messages.get(411)).append("</h1><div>\n<ul><li><a href='?sync'>")
        .append(Messages.get(139)).append("</a></li><li><a href='?archiv=del&amp;report=del'>")
        .append(Messages.get(137)).append("</a></li><li><a href='?report=del'>")
        .append(Messages.get(138)).append("</a></li></ul></div>\n");
  }

  private static String escapeHtml(String text) {
    StringBuffer buf = new StringBuffer(text.length() + 16);
    for (int i = 0; i < text.length(); i++) {
      char ch = text.charAt(i);
      switch (ch) {
      case '&': buf.append("&amp;"); break;
      case '<': buf.append("&lt;"); break;
      case '>': buf.append("&gt;"); break;
      case '"': buf.append("&quot;"); break;
      case '\'': buf.append("&#39;"); break;
      default: buf.append(ch);
      }
    }
    return buf.toString();
  }

  /**
   * The folder of reports; ?update=off ends the use of the update archive by the current surf
   * set first.
   */
  public final String refreshPage(String uri, File dir, RequestParams request) {
    if ("off".equals(request.get("update", null)) && AppConfig.INSTANCE.currentRoot.savedDirectories != null) {
      if (MessageSink.instance instanceof MainFrame)
        ((MainFrame) MessageSink.instance).serverToggleButton.doClick();
      else AppConfig.INSTANCE.currentRoot.restoreDirectories();
    }
    return list(uri, dir);
  }

  /** The requests an update run did not find, with the answers it got. */
  public final String renderFileList(String uri, String file, String param, File log,
                                     ParamRule[] plugins, RequestParams request) {
    return renderResults(uri, file, param, log, plugins, request);
  }

  /**
   * The pages an update run stored in the update archive named by the report, each with the age
   * of its copy in the surf set's cache archive.
   */
  public final String renderArchivePage(String uri, String file, String param, File log,
                                        RequestParams request) {
    path = uri;
    selectedDir = file;
    readViewSettings(request);
    writeContent();
    HttpLogReader reader = new HttpLogReader();
    Collection records = reader.readRecords(log);
    if (records == null) {
      html.append(Messages.get(84));
    }
    else if (records.isEmpty()) {
      html.append(Messages.get(83));
    }
    else {
      AppConfig config = AppConfig.INSTANCE;
      Settings2 set = (Settings2) config.rootList.getElementAt(
          config.rootList.indexOfName(reader.recorder.get("surfSet", null)));
      if (set == null) {
        set = config.currentRoot;
      }
      String name = reader.recorder.get("updateArchiv", null);
      new CacheArchiveFiles();
      File[] archive = name == null ? set.directories
          : new File[] {CacheArchiveFiles.resolve(config.tempDir, name)};
      Map map = new HashMap();
      for (Iterator it = records.iterator(); it.hasNext(); ) {
        CacheRecord record = (CacheRecord) it.next();
        ArchiveReader entryReader = new ArchiveReader(record.getUrl(), archive, null, set.compiledIp, 0, null);
        String key = entryReader.getKey();
        if (!map.containsKey(key)) {
          SummaryResult entry = new SummaryResult(record);
          if (entryReader.exists()) {
            entry.file = entryReader.getFile();
          }
          entry.label = entryReader.getType();
          map.put(key, entry);
        }
      }
      SummaryResult[] entries = new SummaryResult[map.size()];
      map.values().toArray(entries);
      Arrays.sort(entries, comparator());
      setTotal(entries.length);
      writeNotice();
      SummaryResult[] list = new SummaryResult[end - start];
      System.arraycopy(entries, start, list, 0, list.length);
      new ResultFetcher().fetchWithFiles(list, set, archive);
      new TreeHtmlWriter(html, set.compiledIp, param).writeTable(list);
    }
    writePagination();
    return html.toString();
  }

  /** difSort: 0 date, 1 size, else name. */
  private Comparator comparator() {
    switch (AppConfig.INSTANCE.difSort) {
    case 0: return dateComparator;
    case 1: return sizeComparator;
    default: return nameComparator;
    }
  }
}
