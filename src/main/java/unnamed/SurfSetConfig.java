/*
 * Converts surf-set settings between Settings2 objects and key/value text files kept in the
 * config/surfSet folder under the temp directory. load takes parsed params, maps legacy key names
 * onto current ones with moveKey, and normalizes the list-valued entries (cache directories, link
 * style, filter names). It then hands the remaining keys to fillSettings, which reads each field
 * with that field's current value as the fallback. For format-version-1 files, load also turns old
 * filter keys into newly registered URL and session rule sets. store writes the fields back as
 * commented sections, mostly under the key names that load and fillSettings read.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 * サーフセットの設定ファイルの読み込み・保存クラスです。
 */
public final class SurfSetConfig extends ConfigFile implements SurfSetKeys {
	private static final AppConfig environment = AppConfig.INSTANCE;
	/**
	 * Shared by loadSurfSet and saveSurfSet; both use the same header prefix and format version 2.
	 */
	private static final File surfSetDir = new File(environment.tempDir, "config/surfSet/");

	public SurfSetConfig() {
	}

	/**
	 * サーフセットを読み込みます。
	 */
	public final Settings2 loadSurfSet(String key) {
		// key is passed to loadFile unchanged as the file name, whereas saveSurfSet builds the
		// name itself from settings.name plus .surfSet.
		Settings2 settings = new Settings2();
		loadFile(surfSetDir, key, "MM3-GalroVan SurfSet ", 2, settings);

		return settings;
	}

	/**
	 * サーフセットを保存します。
	 */
	public final void saveSurfSet(Settings2 settings) {
		StringBuffer file = new StringBuffer(20);
		// The file name is the set's name plus .surfSet; for example, name Default gives
		// Default.surfSet.
		file.append(settings.name).append(".surfSet");

		saveFile(surfSetDir, file.toString(), "MM3-GalroVan SurfSet ", 2, settings);
	}

	/**
	 * Applies one parsed file to the Settings2 passed as object, and returns at once when object
	 * is null. Key migration and list normalization run before fillSettings, so it sees the final
	 * key names.
	 */
	public final void load(RequestParams map, Object object) {
		if (object == null) return;
		Settings2 settings = (Settings2) object;

		if (map.has("cacheActive")) {
			String[] args = ConfigFile.toStringArray(map.get("cacheActive"));
			Set pathSet = new LinkedHashSet();
			int length = args.length;
			CacheArchiveFiles caf = new CacheArchiveFiles();
			File cacheDir = environment.tempDir;
			// Each entry becomes a path: "." stands for the root directory, and anything else is
			// resolved against the temp directory. The LinkedHashSet drops repeats but keeps
			// first-seen order, so [".", "a", "."] yields two directories.
			for (int i = 0; i < length; i++)
				pathSet.add(".".equals(args[i]) ? environment.rootDir.toString() : caf.resolve(cacheDir, args[i]).toString());

			length = pathSet.size();
			// An empty cacheActive list falls back to the root directory alone, so this branch
			// never leaves directories empty.
			if (length == 0)
				settings.directories = new File[]{environment.rootDir};
			else {
				settings.directories = new File[length];
				int pos = 0;
				Iterator iterator = pathSet.iterator();
				while (iterator.hasNext())
					settings.directories[pos++] = new File(iterator.next().toString());
			}
		}

		if (map.has("localLinkManual")) {
			String manual;
			// A missing, empty or whitespace-only value selects the default style below; a
			// non-blank value is trimmed first.
			if ((manual = map.get("localLinkManual", null)) != null
					&& (manual = manual.trim()).length() > 0) {
				// Makes the style end with ';'. For example, color:red becomes color:red; while a
				// value that already ends in ';' is kept as is.
				if (manual.lastIndexOf(';') != manual.length() - 1) {
					StringBuffer templateBuf = new StringBuffer(manual.length() + 1);
					templateBuf.append(manual).append(';');
					manual = templateBuf.toString();
				}
			} else
				manual = "background-color:#9c6;text-decoration:underline;cursor:crosshair;";
			settings.activeStyle = manual;
		}

		// Maps the older isZip key onto isGZip, the name fillSettings reads. The later moveKey
		// calls follow the same pattern and must also run before fillSettings.
		ConfigFile.moveKey(map, "isGZip", "isZip");
		if (map.has("archivalFilter")) {
			// An empty list is stored as null and a non-empty one is sorted; the same
			// null-or-sorted rule is applied to dnsScripts, ipScripts and timeScripts below.
			settings.scriptUrls = ConfigFile.toStringArray(map.get("archivalFilter"));
			if (settings.scriptUrls.length == 0)
				settings.scriptUrls = null;
			else
				Arrays.sort(settings.scriptUrls);
		}
		// Precedence is advertisingFilter, then urlFilter, then a rule set built from the legacy
		// domain, subdomain, dir and file keys. When buildUrlFilter returns null, the existing
		// dnsScripts are kept.
		if (map.has("advertisingFilter")) {
			settings.dnsScripts = ConfigFile.toStringArray(map.get("advertisingFilter"));
		} else if (map.has("urlFilter")) {
			settings.dnsScripts = ConfigFile.toStringArray(map.get("urlFilter"));
		} else {
			String[] newFilters = buildUrlFilter(map, settings);
			if (newFilters != null)
				settings.dnsScripts = newFilters;
		}
		// Covers all three branches, including the case where dnsScripts was already null before
		// load.
		if (settings.dnsScripts == null || settings.dnsScripts.length == 0)
			settings.dnsScripts = null;
		else
			Arrays.sort(settings.dnsScripts);

		// Version-1 files keep session rules inline, so they are converted into a registered rule
		// set; later versions list rule-set names directly under sessionFilter.
		if (super.version == 1) {
			settings.ipScripts = buildSessionFilter(map, settings);
		} else {
			if (map.has("sessionFilter"))
				settings.ipScripts = ConfigFile.toStringArray(map.get("sessionFilter"));
		}
		if (settings.ipScripts == null || settings.ipScripts.length == 0)
			settings.ipScripts = null;
		else
			Arrays.sort(settings.ipScripts);

		ConfigFile.moveKey(map, "isSessionFilter", "isSession");

		if (map.has("markFilter")) {
			settings.timeScripts = ConfigFile.toStringArray(map.get("markFilter"));
			if (settings.timeScripts.length == 0)
				settings.timeScripts = null;
			else
				Arrays.sort(settings.timeScripts);
		}

		// Older user-agent and prefetch key names are mapped onto the names fillSettings reads,
		// which is why these calls come before it.
		ConfigFile.moveKey(map, "isUserAgentChange", "isUserAgentAdd");
		ConfigFile.moveKey(map, "prefetchDepth", "frettDepth");
		ConfigFile.moveKey(map, "prefetchFollow", "frettFollow");
		ConfigFile.moveKey(map, "isPrefetchLinkAll", "isFrettLinkAll");
		ConfigFile.moveKey(map, "isPrefetchLinkImg", "isFrettLinkImg");
		ConfigFile.moveKey(map, "isPrefetchLinkPdf", "isFrettLinkPdf");
		ConfigFile.moveKey(map, "isPrefetchLinkZip", "isFrettLinkZip");

		// A fresh HashMap is passed as wMap on each load, so nothing in it carries over from one
		// file to the next.
		fillSettings(map, new HashMap(), settings);
		settings.resetDefaults();
	}

	/**
	 * Reads every scalar setting from map, passing each field's current value as the fallback for
	 * its key. Derived steps run after the reads they depend on, such as the dynamic-mode check
	 * after all three proxy blocks.
	 */
	public static void fillSettings(RequestParams map, Map wMap, Settings2 settings) {
		settings.isOnline = ConfigFile.readBoolean(map, wMap, "isOnline", settings.isOnline);
		// Reload times are looked up through RELOAD_TIME_NAMES to RELOAD_TIME_VALUES; store's
		// appendMappedChoice maps them back the other way.
		settings.htmlReloadTime = ConfigFile.readLongChoice(map, wMap, "htmlReloadTime", RELOAD_TIME_NAMES, RELOAD_TIME_VALUES, settings.htmlReloadTime);
		settings.gifReloadTime = ConfigFile.readLongChoice(map, wMap, "gifReloadTime", RELOAD_TIME_NAMES, RELOAD_TIME_VALUES, settings.gifReloadTime);
		settings.isHtmlReloadSize = ConfigFile.readBoolean(map, wMap, "isHtmlReloadSize", settings.isHtmlReloadSize);
		settings.isGifReloadSize = ConfigFile.readBoolean(map, wMap, "isGifReloadSize", settings.isGifReloadSize);

		settings.isLocalLinkOffline = ConfigFile.readBoolean(map, wMap, "isLocalLinkOffline", settings.isLocalLinkOffline);
		settings.isLocalLinkOnline = ConfigFile.readBoolean(map, wMap, "isLocalLinkOnline", settings.isLocalLinkOnline);
		settings.localLinkMark = ConfigFile.readChoice(map, wMap, "localLinkMark", LOCAL_LINK_MARKS, settings.localLinkMark);


		settings.isChangeText = ConfigFile.readBoolean(map, wMap, "isChangeText", settings.isChangeText);
		settings.changeTextMark = ConfigFile.readChoice(map, wMap, "changeTextMark", CHANGE_TEXT_MARKS, settings.changeTextMark);
		settings.changeTextManual = ConfigFile.readString(map, wMap, "changeTextManual", settings.changeTextManual);

		// Four extra slots, filled from index 3 down to 0; updateEffectiveValues runs only after all of them
		// are read.
		for (int i = 4; i-- > 0; ) {
			settings.enabledFlags[i] = ConfigFile.readBoolean(map, wMap, EXTRA_FLAG_KEYS[i], settings.enabledFlags[i]);
			settings.modeCodes[i] = ConfigFile.readChoice(map, wMap, EXTRA_MODE_KEYS[i], EXTRA_MODES, settings.modeCodes[i]);
			settings.customValues[i] = ConfigFile.readString(map, wMap, EXTRA_TEXT_KEYS[i], settings.customValues[i]);
		}
		settings.updateEffectiveValues();

		settings.prefetchDepth = ConfigFile.readIntChoice(map, wMap, "prefetchDepth", PREFETCH_DEPTHS, settings.prefetchDepth);
		settings.prefetchFollow = ConfigFile.readChoice(map, wMap, "prefetchFollow", PREFETCH_FOLLOW_MODES, settings.prefetchFollow);
		settings.isPrefetchLinkAll = ConfigFile.readBoolean(map, wMap, "isPrefetchLinkAll", settings.isPrefetchLinkAll);
		settings.isPrefetchLinkPdf = ConfigFile.readBoolean(map, wMap, "isPrefetchLinkPdf", settings.isPrefetchLinkPdf);
		settings.isPrefetchLinkImg = ConfigFile.readBoolean(map, wMap, "isPrefetchLinkImg", settings.isPrefetchLinkImg);
		settings.isPrefetchLinkZip = ConfigFile.readBoolean(map, wMap, "isPrefetchLinkZip", settings.isPrefetchLinkZip);

		settings.isStore = ConfigFile.readBoolean(map, wMap, "isStore", settings.isStore);
		settings.isGZip = ConfigFile.readBoolean(map, wMap, "isGZip", settings.isGZip);
		settings.isStopBrowserDeletFile = ConfigFile.readBoolean(map, wMap, "isStopBrowserDeletFile", settings.isStopBrowserDeletFile);
		// The four filter switches are applied through setters rather than direct field writes,
		// with the current flags as fallbacks.
		settings.setPacEnabled(ConfigFile.readBoolean(map, wMap, "isArchivalFilter", settings.pacEnabled));

		settings.setUseDnsScript(ConfigFile.readBoolean(map, wMap, "isAdvertisingFilter", settings.useDnsScript));

		settings.setUseIpScript(ConfigFile.readBoolean(map, wMap, "isSessionFilter", settings.useIpScript));

		settings.setUseTimeScript(ConfigFile.readBoolean(map, wMap, "isMark", settings.useTimeScript));

		// isProxyURL is honored only when enableWarnings is set; otherwise dynamic mode is forced
		// off whatever the file says.
		settings.dynamicMode = environment.enableWarnings ?
				ConfigFile.readBoolean(map, wMap, "isProxyURL", settings.dynamicMode) : false;
		settings.proxyURL = ConfigFile.readString(map, wMap, "proxyURL", settings.proxyURL);
		settings.clearScriptSource();

		// Each proxy block reads an enable flag, a host and a port and passes them together to
		// setProxyConfig. The HTTPS block uses the socks fields as its fallbacks, and store writes
		// those same fields back under the proxyHttps keys.
		settings.setProxyConfig(0,
				ConfigFile.readBoolean(map, wMap, "isProxyHttp", settings.useProxy),
				ConfigFile.readString(map, wMap, "proxyHttpHost", settings.proxyHost),
				ConfigFile.readInt(map, wMap, "proxyHttpPort", settings.proxyPort));
		settings.isProxyHttpAuth = ConfigFile.readBoolean(map, wMap, "isProxyHttpAuth", settings.isProxyHttpAuth);
		settings.proxyHttpUser = ConfigFile.readString(map, wMap, "proxyHttpUser", settings.proxyHttpUser);
		settings.proxyHttpPassword = ConfigFile.readString(map, wMap, "proxyHttpPassword", settings.proxyHttpPassword);

		settings.setProxyConfig(3,
				ConfigFile.readBoolean(map, wMap, "isProxyHttps", settings.useSocksProxy),
				ConfigFile.readString(map, wMap, "proxyHttpsHost", settings.socksHostName),
				ConfigFile.readInt(map, wMap, "proxyHttpsPort", settings.socksPort));
		settings.isProxyHttpsAuth = ConfigFile.readBoolean(map, wMap, "isProxyHttpsAuth", settings.isProxyHttpsAuth);
		settings.proxyHttpsUser = ConfigFile.readString(map, wMap, "proxyHttpsUser", settings.proxyHttpsUser);
		settings.proxyHttpsPassword = ConfigFile.readString(map, wMap, "proxyHttpsPassword", settings.proxyHttpsPassword);

		settings.setProxyConfig(1,
				ConfigFile.readBoolean(map, wMap, "isProxyFtp", settings.useFtpProxy),
				ConfigFile.readString(map, wMap, "proxyFtpHost", settings.ftpHostName),
				ConfigFile.readInt(map, wMap, "proxyFtpPort", settings.ftpPort));
		settings.isProxyFtpAuth = ConfigFile.readBoolean(map, wMap, "isProxyFtpAuth", settings.isProxyFtpAuth);
		settings.proxyFtpUser = ConfigFile.readString(map, wMap, "proxyFtpUser", settings.proxyFtpUser);
		settings.proxyFtpPassword = ConfigFile.readString(map, wMap, "proxyFtpPassword", settings.proxyFtpPassword);

		// Runs after all three proxy blocks: enabling an HTTP, HTTPS or FTP proxy turns dynamic
		// mode off, so both are not left on together when fillSettings returns.
		if (settings.dynamicMode && (settings.useProxy || settings.useSocksProxy || settings.useFtpProxy))
			settings.dynamicMode = false;

		settings.isRefererOnlyInDomain = ConfigFile.readBoolean(map, wMap, "isRefererOnlyInDomain", settings.isRefererOnlyInDomain);
		settings.isUserAgentChange = ConfigFile.readBoolean(map, wMap, "isUserAgentChange", settings.isUserAgentChange);
		settings.userAgentMode = ConfigFile.readChoice(map, wMap, "userAgentMode", USER_AGENT_MODES, settings.userAgentMode);
		settings.userAgentManual = ConfigFile.readString(map, wMap, "userAgentManual", settings.userAgentManual);
		settings.trimName();

		settings.isCookieFromServer = ConfigFile.readBoolean(map, wMap, "isCookieFromServer", settings.isCookieFromServer);
		settings.isCookieToServer = ConfigFile.readBoolean(map, wMap, "isCookieToServer", settings.isCookieToServer);
		settings.isHttps = ConfigFile.readBoolean(map, wMap, "isHttps", settings.isHttps);

		settings.ftpPassword = ConfigFile.readChoice(map, wMap, "ftpPassword", FTP_PASSWORD_MODES, settings.ftpPassword);
		settings.ftpPasswordManual = ConfigFile.readString(map, wMap, "ftpPasswordManual", settings.ftpPasswordManual);

		settings.updateFtpPassword();
	}

	private static String[] buildUrlFilter(RequestParams map, Settings2 settings) {
		List list = new ArrayList();
		if (map.has("filterDomain")) {
			String[] args = ConfigFile.toStringArray(map.get("filterDomain"));
			for (int i = args.length; i-- > 0; )
				list.add(new SimpleRule("*." + args[i] + ".*"));
		}
		if (map.has("filterSubDomain")) {
			String[] args = ConfigFile.toStringArray(map.get("filterSubDomain"));
			for (int i = args.length; i-- > 0; )
				list.add(new SimpleRule(args[i] + ".*.*"));
		}
		if (map.has("filterDir")) {
			String[] args = ConfigFile.toStringArray(map.get("filterDir"));
			for (int i = args.length; i-- > 0; )
				list.add(new SimpleRule("*.*.*/*" + args[i] + "*/"));
		}
		if (map.has("filterFile")) {
			String[] args = ConfigFile.toStringArray(map.get("filterFile"));
			for (int i = args.length; i-- > 0; )
				list.add(new SimpleRule("*.*.*/*/" + args[i]));
		}

		// Stays null when no legacy entry produced a rule, and load then keeps dnsScripts as it
		// was.
		String[] result = null;
		if (list.size() > 0 && list.size() > 0) {
			RuleRegistry repository = AdFilterRules.INSTANCE;
			String key = settings.name;

			// Picks a registry key not yet in use, starting from the set's name. Each suffix is
			// appended to the previous candidate, so for name N the tries go N, N[1], N[1][2] and
			// so on.
			int i = 1;
			while (repository.getRules(key) != null) {
				StringBuffer templateBuf = new StringBuffer(20);
				key = templateBuf.append(key).append('[').append(i++).append(']').toString();
			}
			// The rules are registered in memory and saved as a filter file under
			// config/filter/url/ with the same key. The legacy isFilter switch is then mapped onto
			// isAdvertisingFilter so that fillSettings picks it up.
			repository.putRules(key, list);
			new UrlFilterStore("config/filter/url/", "URL").saveFilter(key, list);
			ConfigFile.moveKey(map, "isAdvertisingFilter", "isFilter");

			result = new String[]{key};
		}

		return result;
	}

	/**
	 * Converts version-1 sessionFilter entries into ParamRule rules. Each entry is split on
	 * spaces, commas and tabs; tokens are lowercased, and empty or repeated ones are dropped. The
	 * first token is the host and each later one a parameter, so "Example, SID jsessionid" gives
	 * rules for *.example.* with *jsessionid* and then *sid*. An entry with fewer than two tokens
	 * produces nothing.
	 */
	private static String[] buildSessionFilter(RequestParams map, Settings2 settings) {
		RuleRegistry repository = SessionTokenRules.INSTANCE;

		String newKey = null;
		if (map.has("sessionFilter")) {
			List rules = new ArrayList();
			String[] args = ConfigFile.toStringArray(map.get("sessionFilter"));
			for (int i = args.length; i-- > 0; ) {
				List args2 = new ArrayList();
				StringTokenizer tUrl = new StringTokenizer(args[i], " ,\t", false);
				while (tUrl.hasMoreTokens()) {
					String filter = tUrl.nextToken().trim().toLowerCase();
					if (filter.length() > 0 && !args2.contains(filter))
						args2.add(filter);
				}

				int max = args2.size();
				if (max >= 2) {
					StringBuffer tKey = new StringBuffer();
					StringBuffer tUrl2 = new StringBuffer();
					for (int j = max; j-- > 1; ) {
						tKey.setLength(0);
						tUrl2.setLength(0);

						tKey.append("*.").append(args2.get(0)).append(".*");
						tUrl2.append("*").append(args2.get(j)).append("*");
						rules.add(new ParamRule(tKey.toString(), 4, tUrl2.toString()));
					}
				}
			}


			if (!rules.isEmpty()) {
				// Only one rename is tried: if the name is taken, name[1] is used as is, unlike
				// the loop in buildUrlFilter.
				newKey = settings.name;
				if (repository.getRules(newKey) != null)
					newKey = new StringBuffer().append(newKey).append("[1]").toString();
				repository.putRules(newKey, rules);
				new SessionFilterStore().saveSessions(newKey, rules);
			}
		}


		// The result always starts with session; the new rule set's key is added only when rules
		// were built.
		if (newKey == null) {
			return new String[]{"session"};
		} else {
			return new String[]{"session", newKey};
		}
	}

	/**
	 * Writes settings as commented sections of CRLF lines, and writes nothing when object is null.
	 * Values go through the same choice tables that fillSettings reads with.
	 */
	protected final void store(StringBuffer bf, Object object) {
		if (object == null) return;
		// Only in business mode are isAdvertisingFilter and isHttps written; otherwise they are
		// left out, so a later load keeps the fields' current values for them.
		boolean business = LicenseManager.businessMode;
		Settings2 settings = (Settings2) object;

		bf.append('#').append(settings.name).append("\r\n");

		bf.append("\r\n#surf mode\r\n");
		ConfigFile.appendBoolean(bf, "isOnline", settings.isOnline);
		ConfigFile.appendMappedChoice(bf, "htmlReloadTime", settings.htmlReloadTime, RELOAD_TIME_VALUES, RELOAD_TIME_NAMES);
		ConfigFile.appendBoolean(bf, "isHtmlReloadSize", settings.isHtmlReloadSize);
		ConfigFile.appendMappedChoice(bf, "gifReloadTime", settings.gifReloadTime, RELOAD_TIME_VALUES, RELOAD_TIME_NAMES);
		ConfigFile.appendBoolean(bf, "isGifReloadSize", settings.isGifReloadSize);

		bf.append("\r\n#cache archive\r\n");
		// savedDirectories takes priority over directories whenever it is set.
		ConfigFile.appendFiles(bf, "cacheActive", settings.savedDirectories == null ? settings.directories : settings.savedDirectories);

		bf.append("\r\n#links\r\n");
		ConfigFile.appendBoolean(bf, "isLocalLinkOffline", settings.isLocalLinkOffline);
		ConfigFile.appendBoolean(bf, "isLocalLinkOnline", settings.isLocalLinkOnline);
		ConfigFile.appendChoice(bf, "localLinkMark", settings.localLinkMark, LOCAL_LINK_MARKS);
		ConfigFile.appendLine(bf, "localLinkManual", settings.activeStyle);

		bf.append("\r\n#difference\r\n");
		ConfigFile.appendBoolean(bf, "isChangeText", settings.isChangeText);
		ConfigFile.appendChoice(bf, "changeTextMark", settings.changeTextMark, CHANGE_TEXT_MARKS);
		ConfigFile.appendLine(bf, "changeTextManual", settings.changeTextManual);

		bf.append("\r\n#\r\n");
		// Uses the same 3-down-to-0 order in which fillSettings reads the extra slots.
		for (int i = 4; i-- > 0; ) {
			ConfigFile.appendBoolean(bf, EXTRA_FLAG_KEYS[i], settings.enabledFlags[i]);
			ConfigFile.appendChoice(bf, EXTRA_MODE_KEYS[i], settings.modeCodes[i], EXTRA_MODES);
			ConfigFile.appendLine(bf, EXTRA_TEXT_KEYS[i], settings.customValues[i]);
		}

		bf.append("\r\n#Prefetch\r\n");
		// prefetchDepth is written as a plain number and read back with readIntChoice against
		// PREFETCH_DEPTHS.
		ConfigFile.appendLong(bf, "prefetchDepth", settings.prefetchDepth);
		ConfigFile.appendChoice(bf, "prefetchFollow", settings.prefetchFollow, PREFETCH_FOLLOW_MODES);
		ConfigFile.appendBoolean(bf, "isPrefetchLinkAll", settings.isPrefetchLinkAll);
		ConfigFile.appendBoolean(bf, "isPrefetchLinkPdf", settings.isPrefetchLinkPdf);
		ConfigFile.appendBoolean(bf, "isPrefetchLinkImg", settings.isPrefetchLinkImg);
		ConfigFile.appendBoolean(bf, "isPrefetchLinkZip", settings.isPrefetchLinkZip);


		bf.append("\r\n#Archival filter\r\n");
		ConfigFile.appendBoolean(bf, "isStore", settings.isStore);
		ConfigFile.appendBoolean(bf, "isGZip", settings.isGZip);
		ConfigFile.appendBoolean(bf, "isStopBrowserDeletFile", settings.isStopBrowserDeletFile);
		ConfigFile.appendBoolean(bf, "isArchivalFilter", settings.pacEnabled);
		ConfigFile.appendAll(bf, "archivalFilter", settings.scriptUrls);
		bf.append("\r\n");

		bf.append("\r\n#Advertising filter\r\n");
		if (business)
			ConfigFile.appendBoolean(bf, "isAdvertisingFilter", settings.useDnsScript);
		ConfigFile.appendAll(bf, "advertisingFilter", settings.dnsScripts);
		bf.append("\r\n");

		bf.append("\r\n#Session filter\r\n");
		ConfigFile.appendBoolean(bf, "isSessionFilter", settings.useIpScript);
		ConfigFile.appendAll(bf, "sessionFilter", settings.ipScripts);
		bf.append("\r\n");

		bf.append("\r\n#Mark filter\r\n");
		ConfigFile.appendBoolean(bf, "isMark", settings.useTimeScript);
		ConfigFile.appendAll(bf, "markFilter", settings.timeScripts);
		bf.append("\r\n");


		bf.append("\r\n#HTTP protocol\r\n");
		ConfigFile.appendBoolean(bf, "isProxyURL", settings.dynamicMode);
		ConfigFile.appendLine(bf, "proxyURL", settings.proxyURL);
		bf.append("\r\n");
		ConfigFile.appendBoolean(bf, "isProxyHttp", settings.useProxy);
		ConfigFile.appendLine(bf, "proxyHttpHost", settings.proxyHost);
		ConfigFile.appendLong(bf, "proxyHttpPort", settings.proxyPort);
		bf.append("\r\n");
		ConfigFile.appendBoolean(bf, "isProxyHttpAuth", settings.isProxyHttpAuth);
		ConfigFile.appendLine(bf, "proxyHttpUser", settings.proxyHttpUser);
		ConfigFile.appendLine(bf, "proxyHttpPassword", settings.proxyHttpPassword);
		bf.append("\r\n");
		ConfigFile.appendBoolean(bf, "isProxyHttps", settings.useSocksProxy);
		ConfigFile.appendLine(bf, "proxyHttpsHost", settings.socksHostName);
		ConfigFile.appendLong(bf, "proxyHttpsPort", settings.socksPort);
		bf.append("\r\n");
		ConfigFile.appendBoolean(bf, "isProxyHttpsAuth", settings.isProxyHttpsAuth);
		ConfigFile.appendLine(bf, "proxyHttpsUser", settings.proxyHttpsUser);
		ConfigFile.appendLine(bf, "proxyHttpsPassword", settings.proxyHttpsPassword);
		bf.append("\r\n");
		ConfigFile.appendBoolean(bf, "isProxyFtp", settings.useFtpProxy);
		ConfigFile.appendLine(bf, "proxyFtpHost", settings.ftpHostName);
		ConfigFile.appendLong(bf, "proxyFtpPort", settings.ftpPort);
		bf.append("\r\n");
		ConfigFile.appendBoolean(bf, "isProxyFtpAuth", settings.isProxyFtpAuth);
		ConfigFile.appendLine(bf, "proxyFtpUser", settings.proxyFtpUser);
		ConfigFile.appendLine(bf, "proxyFtpPassword", settings.proxyFtpPassword);
		bf.append("\r\n");

		bf.append("\r\n#HTTP protocol\r\n");
		ConfigFile.appendBoolean(bf, "isRefererOnlyInDomain", settings.isRefererOnlyInDomain);
		bf.append("\r\n");
		ConfigFile.appendBoolean(bf, "isUserAgentChange", settings.isUserAgentChange);
		ConfigFile.appendChoice(bf, "userAgentMode", settings.userAgentMode, USER_AGENT_MODES);
		ConfigFile.appendLine(bf, "userAgentManual", settings.userAgentManual);
		bf.append("\r\n");
		ConfigFile.appendBoolean(bf, "isCookieToServer", settings.isCookieToServer);
		ConfigFile.appendBoolean(bf, "isCookieFromServer", settings.isCookieFromServer);
		bf.append("\r\n#HTTPS protocol\r\n");
		if (business)
			ConfigFile.appendBoolean(bf, "isHttps", settings.isHttps);
		bf.append("\r\n#FTP protocol\r\n");
		ConfigFile.appendChoice(bf, "ftpPassword", settings.ftpPassword, FTP_PASSWORD_MODES);
		ConfigFile.appendLine(bf, "ftpPasswordManual", settings.ftpPasswordManual);
	}

}
