/*
 * Keeps one named set of window and panel settings in a ".meta" file under the temp directory,
 * reading it into a fresh AppSettings and writing it back. The constructor fixes the directory,
 * the file name and the header prefix. load() and save() hand these, with version 1, to the
 * inherited loadFile and saveFile. The load and store hooks below cover the same keys, so a key
 * written by store can be read back by load.
 */
package unnamed;

import java.io.File;

public final class MetaStore extends ConfigFile {
  private File dir;
  private String metaFileName;
  private String metaPrefix;
  /**
   * Positions in these arrays are the index values kept in filterIndex and urlView, while the file
   * holds the word at that position, so reordering them changes which word an existing index is
   * written as.
   */
  private static String[] filterNames = {"noFilter", "hasFilter", "block", "all"};
  private static String[] viewNames = {"tree", "list"};
  
  public MetaStore(String dirName, String metaName) {
    dir = new File(AppConfig.INSTANCE.tempDir, dirName);
    metaPrefix = new StringBuffer(40).append("MM3-GalroVan ").append(metaName).
        append("-Meta ").toString();
    metaFileName = new StringBuffer(20).append(metaName).append(".meta").toString();
  }
  
  public final AppSettings load() {
    AppSettings settings = new AppSettings();
    loadFile(dir, metaFileName, metaPrefix, 1, settings);
    return settings;
  }
  
  public final void save(AppSettings settings) {
    saveFile(dir, metaFileName, metaPrefix, 1, settings);
  }
  
  /**
   * Each key is applied only when present, so a file missing a key leaves that AppSettings field
   * at its default; a null settings object is ignored.
   */
  public final void load(RequestParams params, Object settings) {
    if (settings == null) return;
    AppSettings as = (AppSettings) settings;
    if (params.has("frame")) {
      // The bounds start from the fallback values and parse replaces only as many as the stored
      // text gives: "100 50" sets x=100 and y=50 and keeps width 850 and height 490.
      as.mainBounds = new WindowBounds(params.get("frame", null), 
          10, 10, 850, 490);
    }
    if (params.has("splitSet")) 
        as.splitSet = params.get("splitSet", 60);
    if (params.has("frameReport")) {
      as.reportBounds = new WindowBounds(params.get("frameReport", null), 
          20, 20, 800, 600);
    }
    if (params.has("reportAutoScroll")) {
      as.reportAutoScroll = params.get("reportAutoScroll", true);
    }
    if (params.has("frameQuestion")) {
      as.questionBounds = new WindowBounds(params.get("frameQuestion", null), 
          30, 30, 800, 600);
    }
    if (params.has("splitTree")) as.splitTree = params.get("splitTree", 300);
    if (params.has("splitFilter")) as.splitFilter = params.get("splitFilter", 200);
    if (params.has("select")) as.defaultName = params.get("select", "default");
    if (params.has("viewUrls")) {
      as.urlView = indexOfString(params.get("viewUrls", null), viewNames, 1);
    }
    if (params.has("filter")) {
      as.filterIndex = indexOfString(params.get("filter", null), filterNames, 0);
    }
    if (params.has("isSubDir")) {
      as.subDir = params.get("isSubDir", false);
    }
    if (params.has("masterPassword")) {
      as.masterPassword = params.get("masterPassword", null);
    }
  }
  
  protected final void store(StringBuffer buf, Object settings) {
    if (settings == null) return;
    AppSettings as = (AppSettings) settings;
    appendLine(buf, "frame", as.mainBounds);
    appendLong(buf, "splitSet", as.splitSet);
    appendLine(buf, "frameReport", as.reportBounds);
    appendBoolean(buf, "reportAutoScroll", as.reportAutoScroll);
    appendLine(buf, "frameQuestion", as.questionBounds);
    appendLong(buf, "splitTree", as.splitTree);
    appendLong(buf, "splitFilter", as.splitFilter);
    appendLine(buf, "select", as.defaultName);
    appendChoice(buf, "filter", as.filterIndex, filterNames);
    appendChoice(buf, "viewUrls", as.urlView, viewNames);
    appendBoolean(buf, "isSubDir", as.subDir);
    appendLine(buf, "masterPassword", as.masterPassword);
  }
}
