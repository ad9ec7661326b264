package unnamed;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class OptionsStore extends ConfigFile implements AdvancedOptionsPage, SurfSetKeys {
  private static final AppConfig app = AppConfig.defaults;
  public Settings2 serverSettings;
  private static final File configDir = new File(app.baseDir, "config/");
  
  /**
   * Tries the current option file (format 6) first; only when that fails (-1) does it fall back to
   * the older format-5 data file. A successful fallback is rewritten at once in the new format and
   * the old file deleted, so the migration runs only once. Returns the value loadFile reported, -1
   * if neither file loaded.
   */
  public final int loadOptions(BrowserSettings bs) {
    int used = loadFile(configDir, "MM3-GalroVan.option", 
        "MM3-GalroVan Option ", 6, bs);
    if (used == -1) {
      used = loadFile(configDir, "MM3-GalroVan.dat", "MM3-GalroVan Dat", 
          5, null);
      if (used != -1) {
        saveOptions(bs);
        new File(configDir, "MM3-GalroVan.dat").delete();
      }
    }
    return used;
  }
  
  /**
   * Reads an options file from an explicit path as UTF-8. Any failure, including a missing file,
   * is swallowed and leaves the settings as they were.
   */
  public final void loadOptionsFile(String filename, BrowserSettings bs) {
    try {
      // If loadFrom throws, close is skipped and the reader stays open until collected.
      BufferedReader reader = new BufferedReader(new InputStreamReader(
          new FileInputStream(filename), "UTF-8"));
      loadFrom(reader, bs);
      reader.close();
    }
    catch (Exception e) {
      // ignore
    }
  }
  
  public final void saveOptions(BrowserSettings bs) {
    saveFile(configDir, "MM3-GalroVan.option", "MM3-GalroVan Option ", 
        6, bs);
  }
  
  /**
   * Applies one parsed option file to the BrowserSettings passed as the untyped settings object;
   * null settings is a no-op. Keys are renamed to their current names before readSettings runs,
   * because readSettings only looks up the new names.
   */
  public final void load(RequestParams params, Object settings) {
    if (settings == null) return;
    BrowserSettings bs = (BrowserSettings) settings;
    // key aliases
    moveKey(params, "portPlain", "port");
    // access rights & IP rules
    if (params.hasParam("access")) {
      // An access value not in accessOptions falls back to index 0.
      bs.searchMode = indexOfString(params.getString("access", null), 
          AdvancedOptionsPage.accessOptions, 0);
    }
    if (params.hasParam("accessIp")) {
      // Each [accessIp] group adds one From/To range. Groups that fail to parse are skipped, so
      // bad entries never abort the whole list.
      List<DottedQuad> rules = new ArrayList<DottedQuad>();
      for (RequestParams group: (List<RequestParams>) ((ConfigTree) params).getList("accessIp")) {
        try {
          DottedQuad rule = new DottedQuad();
          rule.setFirst(DottedQuad.parse(group.getString("From", null)));
          rule.setAlt(DottedQuad.parse(group.getString("To", null)));
          rules.add(rule);
        }
        catch (Exception ex) {
          continue;
        }
      }
      // Access mode 1 needs at least one range. With none usable it drops back to mode 0, and the
      // previous filterRules are kept untouched.
      if (rules.isEmpty()) {
        if (bs.searchMode == 1) bs.searchMode = 0;
      } else {
        DottedQuad[] list = new DottedQuad[rules.size()];
        rules.toArray(list);
        bs.filterRules = list;
      }
    } else if (params.hasParam("accessIpFrom") && params.hasParam("accessIpTo")) {
      try {
        DottedQuad rule = new DottedQuad();
        rule.setFirst(DottedQuad.parse(params.getString("accessIpFrom", null)));
        rule.setAlt(DottedQuad.parse(params.getString("accessIpTo", null)));
        bs.filterRules = new DottedQuad[] { rule };
      }
      catch (Exception ex) {
        if (bs.searchMode == 1) bs.searchMode = 0;
      }
    }
    
    moveKey(params, "browserProgram", "browserPath");
    // Two sources map onto isLogError. The first moveKey runs before the second, so the order
    // decides which one is kept if both are present.
    moveKey(params, "isLogError", "isProtocolErr");
    moveKey(params, "isLogBrowser", "isProtocolBrowser");
    moveKey(params, "isLogPrefetch", "isProtocolFrett");
    moveKey(params, "isLogError", "isProtocolError");
    // The names map starts empty here, so readSettings relies only on the params.
    readSettings(params, new HashMap(), bs);
    if (bs instanceof AppConfig) {
      // headLess can only be switched on from the file, never off.
      if (params.getBoolean("isHeadLess", false)) ((AppConfig) bs).headLess = true;
    }
    // files of versions below 5 also carry the server settings
    if (version >= 0 && version < 5) applyServerSettings(params);
  }
  
  /**
   * Copies every known key from params into bs. Each reader gets the current field as its default,
   * so a missing key leaves that field unchanged. The call order matters where one field feeds the
   * next (language, normalizeNames).
   */
  public static void readSettings(RequestParams params, Map names, BrowserSettings bs) {
    bs.enableCache = readBoolean(params, names,  "isDisplayStatistic", bs.enableCache);
    bs.enableLogging = readBoolean(params, names,  "isDisplayProtocol", bs.enableLogging);
    bs.enableHistory = readBoolean(params, names,  "isLogBrowser", bs.enableHistory);
    bs.enableCookies = readBoolean(params, names,  "isLogPrefetch", bs.enableCookies);
    bs.enableImages = readBoolean(params, names,  "isLogError", bs.enableImages);
    bs.enableScripts = readBoolean(params, names,  "isClientServerFrame", 
        bs.enableScripts);
    // URL history
    bs.enableRewrite = readBoolean(params, names,  "isHistoryOnline", bs.enableRewrite);
    bs.threadCount = readChoice(params, names,  "historyOnlineNew", 
        AdvancedOptionsPage.historyOnlineOptions, bs.threadCount);
    bs.enableFilter = readBoolean(params, names,  "isHistoryOffline", bs.enableFilter);
    bs.enableSurfSet = readBoolean(params, names,  "isHistoryOfflineFormPost", 
        bs.enableSurfSet);
    bs.enableUpdates = readBoolean(params, names,  "isHistoryOfflineFormGet", 
        bs.enableUpdates);
    bs.enableSearch = readBoolean(params, names,  "isHistoryFileNotFound", bs.enableSearch);
    bs.enableTray = readBoolean(params, names,  "isHistorySession", bs.enableTray);
    // proxy
    bs.proxyHost = readString(params, names,  "host", bs.proxyHost);
    bs.proxyPort = readInt(params, names,  "portPlain", bs.proxyPort);
    bs.localPort = readInt(params, names,  "portSSL", bs.localPort);
    // browser
    bs.logFile = readString(params, names,  "browserProgram", bs.logFile);
    bs.enableDiagnostics = readBoolean(params, names,  "isBrowserStart", bs.enableDiagnostics);
    bs.updateUrl = readString(params, names,  "startPage", bs.updateUrl);
    // The value "switch" flips between German and English based on the current language before it
    // is resolved to an index.
    if ("switch".equals(params.getString("language"))) {
      params.setParam("language", bs.isGerman() ? "en" : "de");
    }
    bs.setLanguage(readChoice(params, names, "language", 
        AdvancedOptionsPage.languageOptions, bs.languageIndex));
    // tray icon
    if (bs.enableAuth) {
      bs.enableEvaluation = readBoolean(params, names,  "isTrayIcon", 
          bs.enableEvaluation);
      bs.enableRedirects = readBoolean(params, names,  "isIconified", 
          bs.enableRedirects);
    }
    // navigation
    // DOMAIN selection
    bs.domainPrefix = readString(params, names,  "lsComandDomain", bs.domainPrefix);
    bs.domainSuffix = readString(params, names,  "lsComandTop", bs.domainSuffix);
    bs.enableAutoStart = readBoolean(params, names,  "isLsComandShort", 
        bs.enableAutoStart);
    bs.proxyDomain = readString(params, names,  "lsComandShort", bs.proxyDomain);
    // Runs after the four domain strings are read and before the counts, so it sees the new names.
    bs.normalizeNames();
    bs.maxPages = readInt(params, names,  "lsDomainAllCount", bs.maxPages);
    bs.enableDepthLimit = readBoolean(params, names, "isLsDomainHtml", 
        bs.enableDepthLimit);
    bs.maxDepth = readInt(params, names,  "lsDomainCompactCount", bs.maxDepth);
    bs.timeout = readInt(params, names, "lsDomainFilterCount", bs.timeout);
    bs.userAgentName = readString(params, names, "lsDomainFilter", bs.userAgentName);
    // DIRECTORY selection
    bs.fallbackDomain = readString(params, names, "lsComandDir", bs.fallbackDomain);
    bs.enableKeepAlive = readBoolean(params, names, "isLsDirHtml", 
        bs.enableKeepAlive);
    bs.enableRecursion = readBoolean(params, names,  "isLsSession", 
        bs.enableRecursion);
    bs.retryCount = readChoice(params, names, "lsSort", AdvancedOptionsPage.lsSortOptions, 
        bs.retryCount);
    bs.minDelay = readChoice(params, names, "lsView", 
        AdvancedOptionsPage.lsViewOptions, bs.minDelay);
    bs.enableCompression = readBoolean(params, names, "isLsSubDir", 
        bs.enableCompression);
    bs.threadPriority = readChoice(params, names,  "dbSort", 
        AdvancedOptionsPage.dbSortOptions, bs.threadPriority);
    bs.minLinkLength = readChoice(params, names,  "dbView", 
        AdvancedOptionsPage.dbViewOptions, bs.minLinkLength);
    bs.maxLinkLength = readInt(params, names, "dbHit", bs.maxLinkLength);
    bs.maxRedirects = readChoice(params, names,  "difSort", 
        AdvancedOptionsPage.difSortOptions, bs.maxRedirects);
    bs.bufferSize = readInt(params, names, "difView", bs.bufferSize);
    // sidebar
    bs.enableSearchAssistant = readBoolean(params, names,  "isIeSidebar", 
        bs.enableSearchAssistant);
    bs.searchUrl = readString(params, names, "ieSidebarURL", bs.searchUrl);
    bs.enableHighlight = readBoolean(params, names, "isJavaScript", bs.enableHighlight);
    bs.searchDepth = readChoice(params, names, "fontSize", 
        AdvancedOptionsPage.fontSizeOptions, bs.searchDepth);
    bs.searchResultCount = readInt(params, names, "searchHit", bs.searchResultCount);
    bs.enableSearchHistory = readBoolean(params, names, "isSearchSession", 
        bs.enableSearchHistory);
    bs.highlightStyle = readString(params, names, "searchSelectStyle", 
        bs.highlightStyle);
    // update
    bs.enableOfflineMode = readBoolean(params, names, "isAutoUpdate", 
        bs.enableOfflineMode);
    bs.lastErrorCode = readChoice(params, names, "autoUpdate", 
        AdvancedOptionsPage.autoUpdateOptions, bs.lastErrorCode);
  }
  
  /**
   * Writes the options in "#section" blocks with CRLF line ends. Each key written here must match
   * the name load/readSettings reads, or the value is lost on the next load.
   */
  public final void store(StringBuffer buf, Object settings) {
    if (settings == null) return;
    BrowserSettings bs = ((BrowserSettings) settings);
    boolean elite = LicenseManager.enterpriseMode;
    boolean business = LicenseManager.businessMode;
    boolean personal = LicenseManager.personalMode;
    DottedQuad[] rules;
    buf.append("\r\n#general\r\n");
    // LOGGING section
    buf.append("#protocol\r\n");
    appendBoolean(buf, "isDisplayStatistic", bs.enableCache);
    appendBoolean(buf, "isDisplayProtocol", bs.enableLogging);
    appendBoolean(buf, "isLogBrowser", bs.enableHistory);
    appendBoolean(buf, "isLogPrefetch", bs.enableCookies);
    appendBoolean(buf, "isLogError", bs.enableImages);
    appendBoolean(buf, "isClientServerFrame", bs.enableScripts);
    // URL history
    buf.append("\r\n#URL history\r\n");
    appendBoolean(buf, "isHistoryOnline", bs.enableRewrite);
    appendChoice(buf, "historyOnlineNew", bs.threadCount, 
        AdvancedOptionsPage.historyOnlineOptions);
    appendBoolean(buf, "isHistoryFileNotFound", bs.enableSearch);
    appendBoolean(buf, "isHistoryOffline", bs.enableFilter);
    appendBoolean(buf, "isHistoryOfflineFormPost", bs.enableSurfSet);
    appendBoolean(buf, "isHistoryOfflineFormGet", bs.enableUpdates);
    appendBoolean(buf, "isHistorySession", bs.enableTray);
    // proxy
    buf.append("\r\n#proxy\r\n");
    // host is written only in business mode; readSettings keeps the old value when it is absent.
    if (business) appendLine(buf, "host", bs.proxyHost);
    appendLong(buf, "portPlain", bs.proxyPort);
    appendLong(buf, "portSSL", bs.localPort);
    // access
    buf.append("\r\n#access\r\n");
    appendChoice(buf, "access", bs.searchMode, AdvancedOptionsPage.accessOptions);
    if ((rules = bs.filterRules) != null) {
      // Rules are written last-to-first, so each save/load round trip reverses their order.
      for (int i = rules.length; i-- > 0;) {
        buf.append("[accessIp\n");
        DottedQuad rule = rules[i];
        appendLine(buf, "From", rule.firstToString());
        appendLine(buf, "To", rule.altToString());
        buf.append("]\n");
      }
    }
    
    // browser
    buf.append("\r\n#browser\r\n");
    appendLine(buf, "browserProgram", bs.logFile);
    appendBoolean(buf, "isBrowserStart", bs.enableDiagnostics);
    appendLine(buf, "startPage", bs.updateUrl);
    // language
    buf.append("\r\n#language\r\n");
    appendChoice(buf, "language", bs.getDepth(), AdvancedOptionsPage.languageOptions);
    buf.append("\r\n\r\n");
    appendBoolean(buf, "isTrayIcon", bs.enableEvaluation);
    appendBoolean(buf, "isIconified", bs.enableRedirects);
    
    // navigation
    buf.append("\r\n#Navigation (comand ls)\r\n#domain\r\n");
    appendLine(buf, "lsComandDomain", bs.domainPrefix);
    appendLine(buf, "lsComandTop", bs.domainSuffix);
    appendBoolean(buf, "isLsComandShort", bs.enableAutoStart);
    appendLine(buf, "lsComandShort", bs.proxyDomain);
    appendLong(buf, "lsDomainAllCount", bs.maxPages);
    appendBoolean(buf, "isLsDomainHtml", bs.enableDepthLimit);
    appendLong(buf, "lsDomainCompactCount", bs.maxDepth);
    buf.append("\r\n");
    appendLong(buf, "lsDomainFilterCount", bs.timeout);
    appendLine(buf, "lsDomainFilter", bs.userAgentName);
    // directory
    buf.append("\r\n#directory\r\n");
    appendLine(buf, "lsComandDir", bs.fallbackDomain);
    appendBoolean(buf, "isLsDirHtml", bs.enableKeepAlive);
    appendBoolean(buf, "isLsSession", bs.enableRecursion);
    appendChoice(buf, "lsSort", bs.retryCount, AdvancedOptionsPage.lsSortOptions);
    appendChoice(buf, "lsView", bs.minDelay, AdvancedOptionsPage.lsViewOptions);
    appendLong(buf, "lsDirCount", bs.linkDepth);
    appendBoolean(buf, "isLsSubDir", bs.enableCompression);
    appendChoice(buf, "dbSort", bs.threadPriority, AdvancedOptionsPage.dbSortOptions);
    appendChoice(buf, "dbView", bs.minLinkLength, AdvancedOptionsPage.dbViewOptions);
    appendLong(buf, "dbHit", bs.maxLinkLength);
    appendChoice(buf, "difSort", bs.maxRedirects, AdvancedOptionsPage.difSortOptions);
    appendLong(buf, "difView", bs.bufferSize);
    
    // sidebar
    buf.append("\r\n#sidebar\r\n");
    appendBoolean(buf, "isIeSidebar", bs.enableSearchAssistant);
    appendLine(buf, "ieSidebarURL", bs.searchUrl);
    // javaScript
    buf.append("\r\n#javaScript & Font\r\n");
    appendBoolean(buf, "isJavaScript", bs.enableHighlight);
    // fontSize is stored as a number while readSettings reads it through readChoice.
    appendLong(buf, "fontSize", bs.searchDepth);
    buf.append("\r\n#search\r\n");
    appendLong(buf, "searchHit", bs.searchResultCount);
    appendBoolean(buf, "isSearchSession", bs.enableSearchHistory);
    appendLine(buf, "searchSelectStyle", bs.highlightStyle);
    // update
    buf.append("\r\n#update\r\n");
    appendBoolean(buf, "isAutoUpdate", bs.enableOfflineMode);
    appendChoice(buf, "autoUpdate", bs.lastErrorCode, 
        AdvancedOptionsPage.autoUpdateOptions);
    buf.append("\r\n");
  }
  
  public final String toString() {
    return "";
  }
  
  /**
   * Builds a fresh Settings2 from server keys that only pre-5 files contain, then applies it. The
   * first argument to configureProxy selects the protocol slot: 0 HTTP, 3 HTTPS, 1 FTP, each with
   * its usual default port.
   */
  private void applyServerSettings(RequestParams params) {
    serverSettings = new Settings2();
    serverSettings.online = params.getBoolean("isOnline", true);
    serverSettings.htmlReloadTime = pickLong(params.getString("htmlReloadTime", 
        null), SurfSetKeys.reloadTimeNames, SurfSetKeys.reloadTimeValues);
    serverSettings.gifReloadTime = pickLong(params.getString("gifReloadTime", 
        null), SurfSetKeys.reloadTimeNames, SurfSetKeys.reloadTimeValues);
    serverSettings.configureProxy(0,
        params.getBoolean("isProxyHttp", false),
        params.getString("proxyHttpHost", ""),
        params.getInt("proxyHttpPort", 80));
    serverSettings.userAgentAdd = params.getBoolean("isUserAgentAdd", true);
    serverSettings.userAgentManual = params.getString("userAgentManual", "MM3-GalroVan");
    moveKey(params, "isCookieFromServer", "isCookFromServer");
    moveKey(params, "isCookieFromServer", "isCookFromServer");
    serverSettings.cookieFromServer = params.getBoolean("isCookieFromServer", true);
    serverSettings.cookieToServer = params.getBoolean("isCookieToServer", true);
    serverSettings.configureProxy(3,
        params.getBoolean("isProxyHttps", false),
        params.getString("proxyHttpsHost", ""),
        params.getInt("proxyHttpsPort", 443));
    serverSettings.configureProxy(1,
        params.getBoolean("isProxyFtp", false),
        params.getString("proxyFtpHost", ""),
        params.getInt("proxyFtpPort", 21));
    serverSettings.ftpPasswordIndex = indexOfString(params.getString("ftpPassword", null), 
        SurfSetKeys.ftpPasswordOptions, 0);
    serverSettings.ftpPasswordManual = params.getString("ftpPasswordManual", "");
    // An unknown or missing localLink value is treated as "offline" (index 1).
    switch (indexOfString(params.getString("localLink", null), 
        new String[] { "no", "offline", "online" }, 1)) {
    case 0: // no
      serverSettings.localLinkFlag = false;
      serverSettings.localLinkFlag = false;
      break;
    case 1: // offline
      serverSettings.localLinkFlag = true;
      serverSettings.localLinkFlag = false;
      break;
    case 2: // online
      serverSettings.localLinkFlag = true;
      serverSettings.localLinkFlag = true;
    }
    serverSettings.localLinkMarkIndex = indexOfString(params.getString("localLinkMark", null), 
        SurfSetKeys.localLinkMarks, 0);
    serverSettings.localLinkManual = params.getString("localLinkManual", 
        "background-color:#9c6;text-decoration:underline;cursor:crosshair;");
    serverSettings.changeText = "yes".equals(params.getString("changeText", null));
    serverSettings.changeTextMarkIndex = indexOfString(params.getString("changeTextMark", null), 
        SurfSetKeys.changeTextMarks, 0);
    serverSettings.changeTextManual = params.getString("changeTextManual", "");
    serverSettings.frettDepth = pickInt(params.getString("frettDepth", null), 
        SurfSetKeys.frettDepths);
    serverSettings.frettFollowIndex = indexOfString(params.getString("frettFollow", null), 
        SurfSetKeys.frettFollowOptions, 0);
    serverSettings.frettLinkAll = params.getBoolean("isFrettLinkAll", false);
    serverSettings.frettLinkImg = params.getBoolean("isFrettLinkImg", false);
    serverSettings.frettLinkPdf = params.getBoolean("isFrettLinkPdf", false);
    serverSettings.frettLinkZip = params.getBoolean("isFrettLinkZip", false);
    serverSettings.store = params.getBoolean("isStore", true);
    serverSettings.setCaching(false);
    moveKey(params, "cacheActive", "cacheActiv");
    // Decodes the cache list: every entry is followed by ';' plus one more character. Example:
    // "a;,b;;c;," gives ["a", "b;c"]. A trailing ';' at the very end also closes an entry. Text
    // after the last separator is dropped.
    String sList = params.getString("cacheActive", null);
    String[] dirs = null;
    if (sList == null) dirs = null;
    else {
      // entries end with ';' and the following character; ";;" is a literal ';'
      int len = sList.length();
      List names = new ArrayList();
      boolean ends = false;
      StringBuffer buf = new StringBuffer();
      for (int i = 0; i < len; i++) {
        char ch = sList.charAt(i);
        if (ch == ';') {
          if (i < len - 1) { // not the end
            ch = sList.charAt(++i);
            if (ch == ';') {
              buf.append(';');
              continue;
            }
          }
          ends = true;
        } else {
          buf.append(ch);
          continue;
        }
        if (ends) {
          ends = false;
          names.add(buf.toString());
          buf = new StringBuffer();
        }
      }
      dirs = new String[names.size()];
      names.toArray(dirs);
    }
    if (dirs != null) {
      // Keeps the first-seen order and removes duplicates. "." is replaced with the current
      // directory, and an empty list falls back to the current directory alone, so cacheDirs
      // always holds at least one entry.
      Set dirList = new LinkedHashSet();
      int len = dirs.length;
      for (int i = 0; i < len; i++) {
        dirList.add(".".equals(dirs[i]) ? app.currentDir.toString() : dirs[i]);
      }
      if ((len = dirList.size()) == 0) {
        dirList.add(app.currentDir);
        len = 1;
      }
      serverSettings.cacheDirs = new File[len];
      int index = 0;
      for (Iterator it = dirList.iterator(); it.hasNext();)
       serverSettings.cacheDirs[index++] = new File(it.next().toString());
    }
    serverSettings.zip = params.getBoolean("isZip", false);
    serverSettings.apply();
  }
}
