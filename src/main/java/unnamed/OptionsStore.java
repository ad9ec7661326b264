/*
 * Reads and writes the browser option file in the config directory, and moves data over from an
 * older ".dat" file when no ".option" file can be loaded. Parsing runs through load, which carries
 * older key names over to current ones, reads the access rules and hands the rest to the static
 * readSettings. For files below version 5, load also builds a separate Settings2 from server keys.
 * store writes the same settings as commented sections, with the access rules as bracketed
 * "accessIp" groups that load reads back through getList. readSettings passes each field's current
 * value as its fallback, so a partial file only changes the keys it names.
 */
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
  private static final AppConfig app = AppConfig.INSTANCE;
  /**
   * Assigned in this class only by applyServerSettings, that is only while a file below version 5
   * is being loaded.
   */
  public Settings2 serverSettings;
  private static final File configDir = new File(app.tempDir, "config/");
  
  /**
   * Tries the current ".option" file first (version 6); on -1 it falls back to the ".dat" file
   * (version 5). A successful fallback is saved at once in the ".option" format, and only then is
   * the ".dat" file deleted. Returns the loadFile result, which is -1 when both attempts returned
   * -1.
   */
  public final int loadOptions(BrowserSettings bs) {
    int used = loadFile(configDir, "MM3-GalroVan.option", 
        "MM3-GalroVan Option ", 6, bs);
    if (used == -1) {
      used = loadFile(configDir, "MM3-GalroVan.dat", "MM3-GalroVan Dat", 
          5, bs);
      if (used != -1) {
        saveOptions(bs);
        new File(configDir, "MM3-GalroVan.dat").delete();
      }
    }
    return used;
  }
  
  /**
   * Reads any given file as UTF-8 into bs through the inherited loadFrom; every exception,
   * including a missing file, is swallowed, so bs keeps whatever values were set before the point
   * of failure.
   */
  public final void loadOptionsFile(String filename, BrowserSettings bs) {
    try {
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
   * Order matters here: older key names are carried over before anything is read, and the access
   * mode is read before the rules so that an empty rule set can reset it. readSettings runs before
   * the readOnly check and the server settings.
   */
  public final void load(RequestParams params, Object settings) {
    if (settings == null) return;
    BrowserSettings bs = (BrowserSettings) settings;
    // key aliases
    moveKey(params, "portPlain", "port");
    // access rights & IP rules
    if (params.has("access")) {
      // The mode is stored as a word from accessOptions; the rule handling below may lower mode 1
      // to 0 afterwards.
      bs.searchMode = indexOfString(params.get("access", null), 
          AdvancedOptionsPage.accessOptions, 0);
    }
    if (params.has("accessIp")) {
      // Each "accessIp" group holds one From/To address pair; a group that fails to parse is
      // skipped instead of aborting the load, so three groups with one bad address give two rules.
      List<DottedQuad> rules = new ArrayList<DottedQuad>();
      for (RequestParams group: (List<RequestParams>) params.getList("accessIp")) {
        try {
          DottedQuad rule = new DottedQuad();
          rule.setFirst(DottedQuad.parse(group.get("From", null)));
          rule.setAlt(DottedQuad.parse(group.get("To", null)));
          rules.add(rule);
        }
        catch (Exception ex) {
          continue;
        }
      }
      // Mode 1 is not kept without at least one parsed rule and drops to 0. filterRules is
      // replaced only when some rule parsed; otherwise the previous rules stay.
      if (rules.isEmpty()) {
        if (bs.searchMode == 1) bs.searchMode = 0;
      } else {
        DottedQuad[] list = new DottedQuad[rules.size()];
        rules.toArray(list);
        bs.filterRules = list;
      }
    } else if (params.has("accessIpFrom") && params.has("accessIpTo")) {
      try {
        DottedQuad rule = new DottedQuad();
        rule.setFirst(DottedQuad.parse(params.get("accessIpFrom", null)));
        rule.setAlt(DottedQuad.parse(params.get("accessIpTo", null)));
        bs.filterRules = new DottedQuad[] { rule };
      }
      catch (Exception ex) {
        if (bs.searchMode == 1) bs.searchMode = 0;
      }
    }
    
    // Two different older names are carried over onto isLogError.
    moveKey(params, "browserProgram", "browserPath");
    moveKey(params, "isLogError", "isProtocolErr");
    moveKey(params, "isLogBrowser", "isProtocolBrowser");
    moveKey(params, "isLogPrefetch", "isProtocolFrett");
    moveKey(params, "isLogError", "isProtocolError");
    readSettings(params, new HashMap(), bs);
    if (bs instanceof AppConfig) {
      // readOnly can only be switched on from the file, never off.
      if (params.get("isHeadLess", false)) ((AppConfig) bs).readOnly = true;
    }
    // files of versions below 5 also carry the server settings
    if (version >= 0 && version < 5) applyServerSettings(params);
  }
  
  /**
   * Every read passes the field's current value as the fallback, so a key missing from params
   * leaves that field of bs unchanged.
   */
  public static void readSettings(RequestParams params, Map names, BrowserSettings bs) {
    bs.isDisplayStatistic = readBoolean(params, names,  "isDisplayStatistic", bs.isDisplayStatistic);
    bs.isDisplayProtocol = readBoolean(params, names,  "isDisplayProtocol", bs.isDisplayProtocol);
    bs.isLogBrowser = readBoolean(params, names,  "isLogBrowser", bs.isLogBrowser);
    bs.isLogPrefetch = readBoolean(params, names,  "isLogPrefetch", bs.isLogPrefetch);
    bs.isLogError = readBoolean(params, names,  "isLogError", bs.isLogError);
    bs.isClientServerFrame = readBoolean(params, names,  "isClientServerFrame", 
        bs.isClientServerFrame);
    // URL history
    bs.isHistoryOnline = readBoolean(params, names,  "isHistoryOnline", bs.isHistoryOnline);
    bs.historyOnlineNew = readChoice(params, names,  "historyOnlineNew", 
        AdvancedOptionsPage.historyOnlineOptions, bs.historyOnlineNew);
    bs.isHistoryOffline = readBoolean(params, names,  "isHistoryOffline", bs.isHistoryOffline);
    bs.isHistoryOfflineFormPost = readBoolean(params, names,  "isHistoryOfflineFormPost", 
        bs.isHistoryOfflineFormPost);
    bs.isHistoryOfflineFormGet = readBoolean(params, names,  "isHistoryOfflineFormGet", 
        bs.isHistoryOfflineFormGet);
    bs.isHistoryFileNotFound = readBoolean(params, names,  "isHistoryFileNotFound", bs.isHistoryFileNotFound);
    bs.isHistorySession = readBoolean(params, names,  "isHistorySession", bs.isHistorySession);
    // proxy
    bs.proxyHost = readString(params, names,  "host", bs.proxyHost);
    // The port is read from "portPlain", the name that load carries the older "port" key over to.
    bs.proxyPort = readInt(params, names,  "portPlain", bs.proxyPort);
    bs.portSSL = readInt(params, names,  "portSSL", bs.portSSL);
    // browser
    bs.browserProgram = readString(params, names,  "browserProgram", bs.browserProgram);
    bs.isBrowserStart = readBoolean(params, names,  "isBrowserStart", bs.isBrowserStart);
    bs.startPage = readString(params, names,  "startPage", bs.startPage);
    // The special value "switch" is rewritten to the other language before readChoice runs: with
    // German active it becomes "en", otherwise "de".
    if ("switch".equals(params.getString("language"))) {
      params.put("language", bs.isGerman() ? "en" : "de");
    }
    bs.setLanguage(readChoice(params, names, "language", 
        AdvancedOptionsPage.languageOptions, bs.languageIndex));
    // tray icon
    if (bs.enableAuth) {
      bs.isTrayIcon = readBoolean(params, names,  "isTrayIcon", 
          bs.isTrayIcon);
      bs.isIconified = readBoolean(params, names,  "isIconified", 
          bs.isIconified);
    }
    // navigation
    // DOMAIN selection
    bs.lsComandDomain = readString(params, names,  "lsComandDomain", bs.lsComandDomain);
    bs.lsComandTop = readString(params, names,  "lsComandTop", bs.lsComandTop);
    bs.isLsComandShort = readBoolean(params, names,  "isLsComandShort", 
        bs.isLsComandShort);
    bs.lsComandShort = readString(params, names,  "lsComandShort", bs.lsComandShort);
    // normalizeNames runs after all four command fields are read, so it works on the values from
    // this file rather than the earlier ones.
    bs.normalizeNames();
    bs.lsDomainAllCount = readInt(params, names,  "lsDomainAllCount", bs.lsDomainAllCount);
    bs.isLsDomainHtml = readBoolean(params, names, "isLsDomainHtml", 
        bs.isLsDomainHtml);
    bs.lsDomainCompactCount = readInt(params, names,  "lsDomainCompactCount", bs.lsDomainCompactCount);
    bs.lsDomainFilterCount = readInt(params, names, "lsDomainFilterCount", bs.lsDomainFilterCount);
    bs.lsDomainFilter = readString(params, names, "lsDomainFilter", bs.lsDomainFilter);
    // DIRECTORY selection
    bs.lsComandDir = readString(params, names, "lsComandDir", bs.lsComandDir);
    bs.isLsDirHtml = readBoolean(params, names, "isLsDirHtml", 
        bs.isLsDirHtml);
    bs.isLsSession = readBoolean(params, names,  "isLsSession", 
        bs.isLsSession);
    bs.lsSort = readChoice(params, names, "lsSort", AdvancedOptionsPage.sortValues, 
        bs.lsSort);
    bs.lsView = readChoice(params, names, "lsView", 
        AdvancedOptionsPage.viewValues, bs.lsView);
    // lsDirCount goes through setLinkDepth instead of a plain assignment, and store writes it back
    // from linkDepth.
    bs.setLinkDepth(readInt(params, names, "lsDirCount", bs.linkDepth));
    bs.isLsSubDir = readBoolean(params, names, "isLsSubDir", 
        bs.isLsSubDir);
    bs.dbSort = readChoice(params, names,  "dbSort", 
        AdvancedOptionsPage.dbSortOptions, bs.dbSort);
    bs.dbView = readChoice(params, names,  "dbView", 
        AdvancedOptionsPage.dbViewOptions, bs.dbView);
    bs.dbHit = readInt(params, names, "dbHit", bs.dbHit);
    bs.difSort = readChoice(params, names,  "difSort", 
        AdvancedOptionsPage.difSortOptions, bs.difSort);
    bs.difView = readInt(params, names, "difView", bs.difView);
    // sidebar
    bs.isIeSidebar = readBoolean(params, names,  "isIeSidebar", 
        bs.isIeSidebar);
    bs.searchUrl = readString(params, names, "ieSidebarURL", bs.searchUrl);
    bs.isJavaScript = readBoolean(params, names, "isJavaScript", bs.isJavaScript);
    // fontSize is matched against a list of numeric choices through readIntChoice, while store
    // writes it as a plain number with appendLong.
    bs.fontSize = readIntChoice(params, names, "fontSize", 
        AdvancedOptionsPage.fontSizeOptions, bs.fontSize);
    bs.searchHit = readInt(params, names, "searchHit", bs.searchHit);
    bs.isSearchSession = readBoolean(params, names, "isSearchSession", 
        bs.isSearchSession);
    bs.highlightStyle = readString(params, names, "searchSelectStyle", 
        bs.highlightStyle);
    // update
    bs.isAutoUpdate = readBoolean(params, names, "isAutoUpdate", 
        bs.isAutoUpdate);
    bs.autoUpdate = readChoice(params, names, "autoUpdate", 
        AdvancedOptionsPage.autoUpdateOptions, bs.autoUpdate);
  }
  
  /**
   * Writes the sections in a fixed order, each introduced by a "#" heading line, using the same
   * keys that load and readSettings read. The proxy host is written only in business mode.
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
    appendBoolean(buf, "isDisplayStatistic", bs.isDisplayStatistic);
    appendBoolean(buf, "isDisplayProtocol", bs.isDisplayProtocol);
    appendBoolean(buf, "isLogBrowser", bs.isLogBrowser);
    appendBoolean(buf, "isLogPrefetch", bs.isLogPrefetch);
    appendBoolean(buf, "isLogError", bs.isLogError);
    appendBoolean(buf, "isClientServerFrame", bs.isClientServerFrame);
    // URL history
    buf.append("\r\n#URL history\r\n");
    appendBoolean(buf, "isHistoryOnline", bs.isHistoryOnline);
    appendChoice(buf, "historyOnlineNew", bs.historyOnlineNew, 
        AdvancedOptionsPage.historyOnlineOptions);
    appendBoolean(buf, "isHistoryFileNotFound", bs.isHistoryFileNotFound);
    appendBoolean(buf, "isHistoryOffline", bs.isHistoryOffline);
    appendBoolean(buf, "isHistoryOfflineFormPost", bs.isHistoryOfflineFormPost);
    appendBoolean(buf, "isHistoryOfflineFormGet", bs.isHistoryOfflineFormGet);
    appendBoolean(buf, "isHistorySession", bs.isHistorySession);
    // proxy
    buf.append("\r\n#proxy\r\n");
    if (business) appendLine(buf, "host", bs.proxyHost);
    appendLong(buf, "portPlain", bs.proxyPort);
    appendLong(buf, "portSSL", bs.portSSL);
    // access
    buf.append("\r\n#access\r\n");
    appendChoice(buf, "access", bs.searchMode, AdvancedOptionsPage.accessOptions);
    // Rules are written from last to first, each as a bracketed "accessIp" group with From and To
    // lines, the shape that load reads back through getList.
    if ((rules = bs.filterRules) != null) {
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
    appendLine(buf, "browserProgram", bs.browserProgram);
    appendBoolean(buf, "isBrowserStart", bs.isBrowserStart);
    appendLine(buf, "startPage", bs.startPage);
    // language
    buf.append("\r\n#language\r\n");
    appendChoice(buf, "language", bs.getDepth(), AdvancedOptionsPage.languageOptions);
    buf.append("\r\n\r\n");
    appendBoolean(buf, "isTrayIcon", bs.isTrayIcon);
    appendBoolean(buf, "isIconified", bs.isIconified);
    
    // navigation
    buf.append("\r\n#Navigation (comand ls)\r\n#domain\r\n");
    appendLine(buf, "lsComandDomain", bs.lsComandDomain);
    appendLine(buf, "lsComandTop", bs.lsComandTop);
    appendBoolean(buf, "isLsComandShort", bs.isLsComandShort);
    appendLine(buf, "lsComandShort", bs.lsComandShort);
    appendLong(buf, "lsDomainAllCount", bs.lsDomainAllCount);
    appendBoolean(buf, "isLsDomainHtml", bs.isLsDomainHtml);
    appendLong(buf, "lsDomainCompactCount", bs.lsDomainCompactCount);
    buf.append("\r\n");
    appendLong(buf, "lsDomainFilterCount", bs.lsDomainFilterCount);
    appendLine(buf, "lsDomainFilter", bs.lsDomainFilter);
    // directory
    buf.append("\r\n#directory\r\n");
    appendLine(buf, "lsComandDir", bs.lsComandDir);
    appendBoolean(buf, "isLsDirHtml", bs.isLsDirHtml);
    appendBoolean(buf, "isLsSession", bs.isLsSession);
    appendChoice(buf, "lsSort", bs.lsSort, AdvancedOptionsPage.sortValues);
    appendChoice(buf, "lsView", bs.lsView, AdvancedOptionsPage.viewValues);
    appendLong(buf, "lsDirCount", bs.linkDepth);
    appendBoolean(buf, "isLsSubDir", bs.isLsSubDir);
    appendChoice(buf, "dbSort", bs.dbSort, AdvancedOptionsPage.dbSortOptions);
    appendChoice(buf, "dbView", bs.dbView, AdvancedOptionsPage.dbViewOptions);
    appendLong(buf, "dbHit", bs.dbHit);
    appendChoice(buf, "difSort", bs.difSort, AdvancedOptionsPage.difSortOptions);
    appendLong(buf, "difView", bs.difView);
    
    // sidebar
    buf.append("\r\n#sidebar\r\n");
    appendBoolean(buf, "isIeSidebar", bs.isIeSidebar);
    appendLine(buf, "ieSidebarURL", bs.searchUrl);
    // javaScript
    buf.append("\r\n#javaScript & Font\r\n");
    appendBoolean(buf, "isJavaScript", bs.isJavaScript);
    appendLong(buf, "fontSize", bs.fontSize);
    buf.append("\r\n#search\r\n");
    appendLong(buf, "searchHit", bs.searchHit);
    appendBoolean(buf, "isSearchSession", bs.isSearchSession);
    appendLine(buf, "searchSelectStyle", bs.highlightStyle);
    // update
    buf.append("\r\n#update\r\n");
    appendBoolean(buf, "isAutoUpdate", bs.isAutoUpdate);
    appendChoice(buf, "autoUpdate", bs.autoUpdate, 
        AdvancedOptionsPage.autoUpdateOptions);
    buf.append("\r\n");
  }
  
  public final String toString() {
    return "";
  }
  
  /**
   * Builds a fresh Settings2 from server keys that only pre-5 files contain, then applies it. The
   * first argument to setProxyConfig selects the protocol slot: 0 HTTP, 3 HTTPS, 1 FTP, each with
   * its usual default port.
   */
  private void applyServerSettings(RequestParams params) {
    serverSettings = new Settings2();
    serverSettings.isOnline = params.get("isOnline", true);
    // Reload times are stored as names and turned into numbers by pickLong against
    // RELOAD_TIME_NAMES and RELOAD_TIME_VALUES.
    serverSettings.htmlReloadTime = pickLong(params.get("htmlReloadTime", 
        null), SurfSetKeys.RELOAD_TIME_NAMES, SurfSetKeys.RELOAD_TIME_VALUES);
    serverSettings.gifReloadTime = pickLong(params.get("gifReloadTime", 
        null), SurfSetKeys.RELOAD_TIME_NAMES, SurfSetKeys.RELOAD_TIME_VALUES);
    serverSettings.setProxyConfig(0,
        params.get("isProxyHttp", false),
        params.get("proxyHttpHost", ""),
        params.get("proxyHttpPort", 80));
    serverSettings.isUserAgentChange = params.get("isUserAgentAdd", true);
    serverSettings.userAgentManual = params.get("userAgentManual", "MM3-GalroVan");
    moveKey(params, "isCookieFromServer", "isCookFromServer");
    moveKey(params, "isCookieFromServer", "isCookFromServer");
    serverSettings.isCookieFromServer = params.get("isCookieFromServer", true);
    serverSettings.isCookieToServer = params.get("isCookieToServer", true);
    serverSettings.setProxyConfig(3,
        params.get("isProxyHttps", false),
        params.get("proxyHttpsHost", ""),
        params.get("proxyHttpsPort", 443));
    serverSettings.setProxyConfig(1,
        params.get("isProxyFtp", false),
        params.get("proxyFtpHost", ""),
        params.get("proxyFtpPort", 21));
    serverSettings.ftpPassword = indexOfString(params.get("ftpPassword", null), 
        SurfSetKeys.FTP_PASSWORD_MODES, 0);
    serverSettings.ftpPasswordManual = params.get("ftpPasswordManual", "");
    // Three stored words map onto two flags, and "online" also sets the offline flag, so the pairs
    // are false/false, true/false and true/true.
    switch (indexOfString(params.get("localLink", null), 
        new String[] { "no", "offline", "online" }, 1)) {
    case 0: // no
      serverSettings.isLocalLinkOffline = false;
      serverSettings.isLocalLinkOnline = false;
      break;
    case 1: // offline
      serverSettings.isLocalLinkOffline = true;
      serverSettings.isLocalLinkOnline = false;
      break;
    case 2: // online
      serverSettings.isLocalLinkOffline = true;
      serverSettings.isLocalLinkOnline = true;
    }
    serverSettings.localLinkMark = indexOfString(params.get("localLinkMark", null), 
        SurfSetKeys.LOCAL_LINK_MARKS, 0);
    serverSettings.activeStyle = params.get("localLinkManual", 
        "background-color:#9c6;text-decoration:underline;cursor:crosshair;");
    // Only the exact word "yes" turns changeText on; any other value or a missing key leaves it
    // off.
    serverSettings.isChangeText = "yes".equals(params.get("changeText", null));
    serverSettings.changeTextMark = indexOfString(params.get("changeTextMark", null), 
        SurfSetKeys.CHANGE_TEXT_MARKS, 0);
    serverSettings.changeTextManual = params.get("changeTextManual", "");
    serverSettings.prefetchDepth = pickInt(params.get("frettDepth", null), 
        SurfSetKeys.PREFETCH_DEPTHS);
    serverSettings.prefetchFollow = indexOfString(params.get("frettFollow", null), 
        SurfSetKeys.PREFETCH_FOLLOW_MODES, 0);
    serverSettings.isPrefetchLinkAll = params.get("isFrettLinkAll", false);
    serverSettings.isPrefetchLinkImg = params.get("isFrettLinkImg", false);
    serverSettings.isPrefetchLinkPdf = params.get("isFrettLinkPdf", false);
    serverSettings.isPrefetchLinkZip = params.get("isFrettLinkZip", false);
    serverSettings.isStore = params.get("isStore", true);
    // PAC is switched off for every import below version 5, whatever the file contains.
    serverSettings.setPacEnabled(false);
    moveKey(params, "cacheActive", "cacheActiv");
    // Without a cacheActive key, dirs stays null and directories keeps whatever Settings2 was
    // created with.
    String sList = params.get("cacheActive", null);
    String[] dirs = null;
    if (sList == null) dirs = null;
    else {
      // entries end with ';' and the following character; ";;" is a literal ';'
      int len = sList.length();
      List names = new ArrayList();
      boolean ends = false;
      StringBuffer buf = new StringBuffer();
      // Trace: "a; b;;c; " yields "a" and "b;c". The character after each single ';' is consumed
      // with it, and characters after the last terminator never become an entry.
      for (int i = 0; i < len; i++) {
        char ch = sList.charAt(i);
        if (ch == ';') {
          // A ';' in the last position still ends the current entry, so "a;" yields "a".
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
      // directory, and an empty list falls back to the current directory alone, so directories
      // always holds at least one entry.
      Set dirList = new LinkedHashSet();
      int len = dirs.length;
      for (int i = 0; i < len; i++) {
        dirList.add(".".equals(dirs[i]) ? app.rootDir.toString() : dirs[i]);
      }
      // A value with no terminator, such as "abc", yields no entries and reaches this fallback.
      if ((len = dirList.size()) == 0) {
        // The fallback adds app.rootDir as it is, while the entries above are strings; the loop
        // below turns both into File objects through toString.
        dirList.add(app.rootDir);
        len = 1;
      }
      serverSettings.directories = new File[len];
      int index = 0;
      for (Iterator it = dirList.iterator(); it.hasNext();)
       serverSettings.directories[index++] = new File(it.next().toString());
    }
    serverSettings.isGZip = params.get("isZip", false);
    // refreshAll is called last, after every field, including directories, has been set.
    serverSettings.refreshAll();
  }
}
