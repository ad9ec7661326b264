package unnamed;

import java.io.File;

public final class MetaStore extends ConfigFile {
  private File dir;
  private String metaFileName;
  private String metaPrefix;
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
   * Only keys that are present overwrite fields, so a partial meta file keeps the other defaults.
   * The numbers passed to WindowBounds are fallbacks for any parts missing from the string.
   */
  public final void load(RequestParams params, Object settings) {
    if (settings == null) return;
    AppSettings as = (AppSettings) settings;
    if (params.has("frame")) {
      as.mainBounds = new WindowBounds(params.get("frame", null), 
          10, 10, 850, 490);
    }
    if (params.has("splitSet")) 
        as.timeoutSeconds = params.get("splitSet", 60);
    if (params.has("frameReport")) {
      as.secondBounds = new WindowBounds(params.get("frameReport", null), 
          20, 20, 800, 600);
    }
    if (params.has("reportAutoScroll")) {
      as.autoStart = params.get("reportAutoScroll", true);
    }
    if (params.has("frameQuestion")) {
      as.thirdBounds = new WindowBounds(params.get("frameQuestion", null), 
          30, 30, 800, 600);
    }
    if (params.has("splitTree")) as.width = params.get("splitTree", 300);
    if (params.has("splitFilter")) as.height = params.get("splitFilter", 200);
    if (params.has("select")) as.defaultName = params.get("select", "default");
    if (params.has("viewUrls")) {
      // An unknown view name maps to index 1 ("list"), and an unknown filter name to index 0
      // ("noFilter").
      as.sortOrder = indexOfString(params.get("viewUrls", null), viewNames, 1);
    }
    if (params.has("filter")) {
      as.sortColumn = indexOfString(params.get("filter", null), filterNames, 0);
    }
    if (params.has("isSubDir")) {
      as.minimized = params.get("isSubDir", false);
    }
    if (params.has("masterPassword")) {
      as.comment = params.get("masterPassword", null);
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
