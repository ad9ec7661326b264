package unnamed;

import java.io.File;

public final class MetaStore extends ConfigFile {
  private File dir;
  private String metaFileName;
  private String metaPrefix;
  private static String[] filterNames = {"noFilter", "hasFilter", "block", "all"};
  private static String[] viewNames = {"tree", "list"};
  
  public MetaStore(String dirName, String metaName) {
    dir = new File(AppConfig.defaults.baseDir, dirName);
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
   * Only keys that are present overwrite fields, so a partial meta file keeps the other defaults.
   * The numbers passed to WindowBounds are fallbacks for any parts missing from the string.
   */
  public final void load(RequestParams params, Object settings) {
    if (settings == null) return;
    AppSettings as = (AppSettings) settings;
    if (params.hasParam("frame")) {
      as.mainBounds = new WindowBounds(params.getString("frame", null), 
          10, 10, 850, 490);
    }
    if (params.hasParam("splitSet")) 
        as.timeoutSeconds = params.getInt("splitSet", 60);
    if (params.hasParam("frameReport")) {
      as.secondBounds = new WindowBounds(params.getString("frameReport", null), 
          20, 20, 800, 600);
    }
    if (params.hasParam("reportAutoScroll")) {
      as.autoStart = params.getBoolean("reportAutoScroll", true);
    }
    if (params.hasParam("frameQuestion")) {
      as.thirdBounds = new WindowBounds(params.getString("frameQuestion", null), 
          30, 30, 800, 600);
    }
    if (params.hasParam("splitTree")) as.width = params.getInt("splitTree", 300);
    if (params.hasParam("splitFilter")) as.height = params.getInt("splitFilter", 200);
    if (params.hasParam("select")) as.defaultName = params.getString("select", "default");
    if (params.hasParam("viewUrls")) {
      // An unknown view name maps to index 1 ("list"), and an unknown filter name to index 0
      // ("noFilter").
      as.sortOrder = indexOfString(params.getString("viewUrls", null), viewNames, 1);
    }
    if (params.hasParam("filter")) {
      as.sortColumn = indexOfString(params.getString("filter", null), filterNames, 0);
    }
    if (params.hasParam("isSubDir")) {
      as.minimized = params.getBoolean("isSubDir", false);
    }
    if (params.hasParam("masterPassword")) {
      as.comment = params.getString("masterPassword", null);
    }
  }
  
  /**
   * The key names must match those in load. Bounds are written through WindowBounds.toString,
   * which gives null when the bounds are unset.
   */
  protected final void store(StringBuffer buf, Object settings) {
    if (settings == null) return;
    AppSettings as = (AppSettings) settings;
    appendLine(buf, "frame", as.mainBounds);
    appendLong(buf, "splitSet", as.timeoutSeconds);
    appendLine(buf, "frameReport", as.secondBounds);
    appendBoolean(buf, "reportAutoScroll", as.autoStart);
    appendLine(buf, "frameQuestion", as.thirdBounds);
    appendLong(buf, "splitTree", as.width);
    appendLong(buf, "splitFilter", as.height);
    appendLine(buf, "select", as.defaultName);
    appendChoice(buf, "filter", as.sortColumn, filterNames);
    appendChoice(buf, "viewUrls", as.sortOrder, viewNames);
    appendBoolean(buf, "isSubDir", as.minimized);
    appendLine(buf, "masterPassword", as.comment);
  }
}
