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
	private static final AppConfig environment = AppConfig.instance;
	private static final File surfSetDir = new File(environment.baseDir, "config/surfSet/");

	public SurfSetConfig() {
	}

	/**
	 * サーフセットを読み込みます。
	 */
	public final Settings2 loadSurfSet(String key) {
		Settings2 settings = new Settings2();
		loadFile(surfSetDir, key, "MM3-GalroVan SurfSet ", 2, settings);

		return settings;
	}

	/**
	 * サーフセットを保存します。
	 */
	public final void saveSurfSet(Settings2 settings) {
		StringBuffer file = new StringBuffer(20);
		file.append(settings.name).append(".surfSet");

		saveFile(surfSetDir, file.toString(), "MM3-GalroVan SurfSet ", 2, settings);
	}

	public final void load(Parameters map, Object object) {
		if (object == null) return;
		Settings2 settings = (Settings2) object;

		if (map.containsKey("cacheActive")) {
			String[] args = ConfigFile.toStringArray(map.getValue("cacheActive"));
			Set pathSet = new LinkedHashSet();
			int length = args.length;
			CacheArchiveFiles caf = new CacheArchiveFiles();
			File cacheDir = environment.baseDir;
			for (int i = 0; i < length; i++)
				pathSet.add(".".equals(args[i]) ? environment.defaultCacheDir.toString() : caf.resolve(cacheDir, args[i]).toString());

			// Paths that resolve to the same string collapse to one entry, so duplicate
			// "cacheActive" values never yield duplicate archives, and the first-seen order is
			// kept.
			length = pathSet.size();
			// An empty "cacheActive" value falls back to the single default cache directory, so
			// the key being present never leaves the array empty.
			if (length == 0)
				settings.cacheArchives = new File[]{environment.defaultCacheDir};
			else {
				settings.cacheArchives = new File[length];
				int pos = 0;
				Iterator iterator = pathSet.iterator();
				while (iterator.hasNext())
					settings.cacheArchives[pos++] = new File(iterator.next().toString());
			}
		}

		if (map.containsKey("localLinkManual")) {
			String manual;
			// A missing, null or blank "localLinkManual" value is replaced by the built-in style
			// string below.
			if ((manual = map.getString("localLinkManual", null)) != null
					&& (manual = manual.trim()).length() > 0) {
				// Makes sure the manual style ends with ';', so "color:red" is stored as
				// "color:red;".
				if (manual.lastIndexOf(';') != manual.length() - 1) {
					StringBuffer templateBuf = new StringBuffer(manual.length() + 1);
					templateBuf.append(manual).append(';');
					manual = templateBuf.toString();
				}
			} else
				manual = "background-color:#9c6;text-decoration:underline;cursor:crosshair;";
			settings.localLinkManual = manual;
		}

		// Older files used "isGZip"; the key is moved before fillSettings reads it.
		ConfigFile.moveKey(map, "isGZip", "isZip");
		if (map.containsKey("archivalFilter")) {
			settings.archivalFilters = ConfigFile.toStringArray(map.getValue("archivalFilter"));
			// An empty filter list is stored as null rather than a zero-length array; non-empty
			// lists are kept sorted.
			if (settings.archivalFilters.length == 0)
				settings.archivalFilters = null;
			else
				Arrays.sort(settings.archivalFilters);
		}
		// "advertisingFilter" wins over the older "urlFilter" key; only when both are absent are
		// filters built from the older per-part keys.
		if (map.containsKey("advertisingFilter")) {
			settings.advertisingFilters = ConfigFile.toStringArray(map.getValue("advertisingFilter"));
		} else if (map.containsKey("urlFilter")) {
			settings.advertisingFilters = ConfigFile.toStringArray(map.getValue("urlFilter"));
		} else {
			String[] newFilters = buildUrlFilter(map, settings);
			if (newFilters != null)
				settings.advertisingFilters = newFilters;
		}
		// Whatever the source, an empty result becomes null, so later code sees either null or a
		// sorted non-empty array.
		if (settings.advertisingFilters == null || settings.advertisingFilters.length == 0)
			settings.advertisingFilters = null;
		else
			Arrays.sort(settings.advertisingFilters);

		// Version 1 files hold raw session rules that are converted into a registry entry; later
		// versions hold only filter names.
		if (super.version == 1) {
			settings.sessionFilters = buildSessionFilter(map, settings);
		} else {
			if (map.containsKey("sessionFilter"))
				settings.sessionFilters = ConfigFile.toStringArray(map.getValue("sessionFilter"));
		}
		if (settings.sessionFilters == null || settings.sessionFilters.length == 0)
			settings.sessionFilters = null;
		else
			Arrays.sort(settings.sessionFilters);

		ConfigFile.moveKey(map, "isSessionFilter", "isSession");

		if (map.containsKey("markFilter")) {
			settings.markFilters = ConfigFile.toStringArray(map.getValue("markFilter"));
			if (settings.markFilters.length == 0)
				settings.markFilters = null;
			else
				Arrays.sort(settings.markFilters);
		}

		// These moves rename older keys to the current ones and must run before fillSettings,
		// which reads only the new names.
		ConfigFile.moveKey(map, "isUserAgentChange", "isUserAgentAdd");
		ConfigFile.moveKey(map, "prefetchDepth", "frettDepth");
		ConfigFile.moveKey(map, "prefetchFollow", "frettFollow");
		ConfigFile.moveKey(map, "isPrefetchLinkAll", "isFrettLinkAll");
		ConfigFile.moveKey(map, "isPrefetchLinkImg", "isFrettLinkImg");
		ConfigFile.moveKey(map, "isPrefetchLinkPdf", "isFrettLinkPdf");
		ConfigFile.moveKey(map, "isPrefetchLinkZip", "isFrettLinkZip");

		// A fresh map is passed as wMap, so nothing collected in it is kept after load returns.
		fillSettings(map, new HashMap(), settings);
	}

	/**
	 * Reads every plain setting from map, keeping the current field value as the default for any
	 * key that is absent.
	 */
	public static void fillSettings(Parameters map, Map wMap, Settings2 settings) {
		settings.online = ConfigFile.readBoolean(map, wMap, "isOnline", settings.online);
		settings.htmlReloadTime = ConfigFile.readLongChoice(map, wMap, "htmlReloadTime", RELOAD_TIME_NAMES, RELOAD_TIME_VALUES, settings.htmlReloadTime);
		settings.gifReloadTime = ConfigFile.readLongChoice(map, wMap, "gifReloadTime", RELOAD_TIME_NAMES, RELOAD_TIME_VALUES, settings.gifReloadTime);
		settings.htmlReloadSize = ConfigFile.readBoolean(map, wMap, "isHtmlReloadSize", settings.htmlReloadSize);
		settings.gifReloadSize = ConfigFile.readBoolean(map, wMap, "isGifReloadSize", settings.gifReloadSize);

		settings.localLinkOffline = ConfigFile.readBoolean(map, wMap, "isLocalLinkOffline", settings.localLinkOffline);
		settings.localLinkOnline = ConfigFile.readBoolean(map, wMap, "isLocalLinkOnline", settings.localLinkOnline);
		settings.localLinkMark = ConfigFile.readChoice(map, wMap, "localLinkMark", LOCAL_LINK_MARKS, settings.localLinkMark);


		settings.changeText = ConfigFile.readBoolean(map, wMap, "isChangeText", settings.changeText);
		settings.changeTextMark = ConfigFile.readChoice(map, wMap, "changeTextMark", CHANGE_TEXT_MARKS, settings.changeTextMark);
		settings.changeTextManual = ConfigFile.readString(map, wMap, "changeTextManual", settings.changeTextManual);

		// Four extra slots, filled from index 3 down to 0; applyExtras runs only after all of them
		// are read.
		for (int i = 4; i-- > 0; ) {
			settings.extraFlags[i] = ConfigFile.readBoolean(map, wMap, EXTRA_FLAG_KEYS[i], settings.extraFlags[i]);
			settings.extraModes[i] = ConfigFile.readChoice(map, wMap, EXTRA_MODE_KEYS[i], EXTRA_MODES, settings.extraModes[i]);
			settings.extraTexts[i] = ConfigFile.readString(map, wMap, EXTRA_TEXT_KEYS[i], settings.extraTexts[i]);
		}
		settings.applyExtras();

		settings.prefetchDepth = ConfigFile.readIntChoice(map, wMap, "prefetchDepth", PREFETCH_DEPTHS, settings.prefetchDepth);
		settings.prefetchFollow = ConfigFile.readChoice(map, wMap, "prefetchFollow", PREFETCH_FOLLOW_MODES, settings.prefetchFollow);
		settings.prefetchLinkAll = ConfigFile.readBoolean(map, wMap, "isPrefetchLinkAll", settings.prefetchLinkAll);
		settings.prefetchLinkPdf = ConfigFile.readBoolean(map, wMap, "isPrefetchLinkPdf", settings.prefetchLinkPdf);
		settings.prefetchLinkImg = ConfigFile.readBoolean(map, wMap, "isPrefetchLinkImg", settings.prefetchLinkImg);
		settings.prefetchLinkZip = ConfigFile.readBoolean(map, wMap, "isPrefetchLinkZip", settings.prefetchLinkZip);

		settings.storeEnabled = ConfigFile.readBoolean(map, wMap, "isStore", settings.storeEnabled);
		settings.gzip = ConfigFile.readBoolean(map, wMap, "isGZip", settings.gzip);
		settings.stopBrowserDeleteFile = ConfigFile.readBoolean(map, wMap, "isStopBrowserDeletFile", settings.stopBrowserDeleteFile);
		settings.setArchivalFilterEnabled(ConfigFile.readBoolean(map, wMap, "isArchivalFilter", settings.archivalFilterEnabled));

		settings.setAdvertisingFilterEnabled(ConfigFile.readBoolean(map, wMap, "isAdvertisingFilter", settings.advertisingFilterEnabled));

		settings.setSessionFilterEnabled(ConfigFile.readBoolean(map, wMap, "isSessionFilter", settings.sessionFilterEnabled));

		settings.setMarkEnabled(ConfigFile.readBoolean(map, wMap, "isMark", settings.markEnabled));

		// When proxy URLs are not available, the setting is forced off whatever the file says.
		settings.proxyUrlEnabled = environment.proxyUrlAvailable ?
				ConfigFile.readBoolean(map, wMap, "isProxyURL", settings.proxyUrlEnabled) : false;
		settings.proxyUrl = ConfigFile.readString(map, wMap, "proxyURL", settings.proxyUrl);
		settings.updateProxyUrl();

		settings.setProxy(0,
				ConfigFile.readBoolean(map, wMap, "isProxyHttp", settings.proxyHttp),
				ConfigFile.readString(map, wMap, "proxyHttpHost", settings.proxyHttpHost),
				ConfigFile.readInt(map, wMap, "proxyHttpPort", settings.proxyHttpPort));
		settings.proxyHttpAuth = ConfigFile.readBoolean(map, wMap, "isProxyHttpAuth", settings.proxyHttpAuth);
		settings.proxyHttpUser = ConfigFile.readString(map, wMap, "proxyHttpUser", settings.proxyHttpUser);
		settings.proxyHttpPassword = ConfigFile.readString(map, wMap, "proxyHttpPassword", settings.proxyHttpPassword);

		settings.setProxy(3,
				ConfigFile.readBoolean(map, wMap, "isProxyHttps", settings.proxyHttps),
				ConfigFile.readString(map, wMap, "proxyHttpsHost", settings.proxyHttpsHost),
				ConfigFile.readInt(map, wMap, "proxyHttpsPort", settings.proxyHttpsPort));
		settings.proxyHttpsAuth = ConfigFile.readBoolean(map, wMap, "isProxyHttpsAuth", settings.proxyHttpsAuth);
		settings.proxyHttpsUser = ConfigFile.readString(map, wMap, "proxyHttpsUser", settings.proxyHttpsUser);
		settings.proxyHttpsPassword = ConfigFile.readString(map, wMap, "proxyHttpsPassword", settings.proxyHttpsPassword);

		settings.setProxy(1,
				ConfigFile.readBoolean(map, wMap, "isProxyFtp", settings.proxyFtp),
				ConfigFile.readString(map, wMap, "proxyFtpHost", settings.proxyFtpHost),
				ConfigFile.readInt(map, wMap, "proxyFtpPort", settings.proxyFtpPort));
		settings.proxyFtpAuth = ConfigFile.readBoolean(map, wMap, "isProxyFtpAuth", settings.proxyFtpAuth);
		settings.proxyFtpUser = ConfigFile.readString(map, wMap, "proxyFtpUser", settings.proxyFtpUser);
		settings.proxyFtpPassword = ConfigFile.readString(map, wMap, "proxyFtpPassword", settings.proxyFtpPassword);

		// A proxy URL cannot be active together with any HTTP, HTTPS or FTP proxy; any enabled
		// proxy turns it off.
		if (settings.proxyUrlEnabled && (settings.proxyHttp || settings.proxyHttps || settings.proxyFtp))
			settings.proxyUrlEnabled = false;

		settings.refererOnlyInDomain = ConfigFile.readBoolean(map, wMap, "isRefererOnlyInDomain", settings.refererOnlyInDomain);
		settings.userAgentChange = ConfigFile.readBoolean(map, wMap, "isUserAgentChange", settings.userAgentChange);
		settings.userAgentMode = ConfigFile.readChoice(map, wMap, "userAgentMode", USER_AGENT_MODES, settings.userAgentMode);
		settings.userAgentManual = ConfigFile.readString(map, wMap, "userAgentManual", settings.userAgentManual);
		settings.updateUserAgent();

		settings.cookieFromServer = ConfigFile.readBoolean(map, wMap, "isCookieFromServer", settings.cookieFromServer);
		settings.cookieToServer = ConfigFile.readBoolean(map, wMap, "isCookieToServer", settings.cookieToServer);
		settings.https = ConfigFile.readBoolean(map, wMap, "isHttps", settings.https);

		settings.ftpPasswordMode = ConfigFile.readChoice(map, wMap, "ftpPassword", FTP_PASSWORD_MODES, settings.ftpPasswordMode);
		settings.ftpPasswordManual = ConfigFile.readString(map, wMap, "ftpPasswordManual", settings.ftpPasswordManual);

		settings.updateFtpPassword();
	}

	/**
	 * Converts the older domain, subdomain, directory and file keys into patterns and registers
	 * them under a free key; returns null when none are given. For example, domain "ads" becomes
	 * "*.ads.*".
	 */
	private static String[] buildUrlFilter(Parameters map, Settings2 settings) {
		List list = new ArrayList();
		if (map.containsKey("filterDomain")) {
			String[] args = ConfigFile.toStringArray(map.getValue("filterDomain"));
			for (int i = args.length; i-- > 0; )
				list.add(new SimpleRule("*." + args[i] + ".*"));
		}
		if (map.containsKey("filterSubDomain")) {
			String[] args = ConfigFile.toStringArray(map.getValue("filterSubDomain"));
			for (int i = args.length; i-- > 0; )
				list.add(new SimpleRule(args[i] + ".*.*"));
		}
		if (map.containsKey("filterDir")) {
			String[] args = ConfigFile.toStringArray(map.getValue("filterDir"));
			for (int i = args.length; i-- > 0; )
				list.add(new SimpleRule("*.*.*/*" + args[i] + "*/"));
		}
		if (map.containsKey("filterFile")) {
			String[] args = ConfigFile.toStringArray(map.getValue("filterFile"));
			for (int i = args.length; i-- > 0; )
				list.add(new SimpleRule("*.*.*/*/" + args[i]));
		}

		String[] result = null;
		if (list.size() > 0 && list.size() > 0) {
			RuleRegistry repository = AdFilterRules.INSTANCE;
			String key = settings.name;

			// When the name is taken, suffixes are appended to the current key, so "A" becomes
			// "A[1]", then "A[1][2]".
			int i = 1;
			while (repository.getRules(key) != null) {
				StringBuffer templateBuf = new StringBuffer(20);
				key = templateBuf.append(key).append('[').append(i++).append(']').toString();
			}
			repository.putRules(key, list);
			new UrlFilterStore("config/filter/url/", "URL").saveFilter(key, list);
			// The rules exist only after this step, so the older "isFilter" flag is moved to the
			// new key.
			ConfigFile.moveKey(map, "isAdvertisingFilter", "isFilter");

			result = new String[]{key};
		}

		return result;
	}

	/**
	 * Builds URL-parameter rules from version 1 session entries; the result always starts with
	 * "session".
	 */
	private static String[] buildSessionFilter(Parameters map, Settings2 settings) {
		RuleRegistry repository = SessionTokenRules.INSTANCE;

		String newKey = null;
		if (map.containsKey("sessionFilter")) {
			List rules = new ArrayList();
			String[] args = ConfigFile.toStringArray(map.getValue("sessionFilter"));
			for (int i = args.length; i-- > 0; ) {
				List args2 = new ArrayList();
				// Each entry is split on space, comma or tab and lower-cased; the first token is
				// the domain and each later distinct token becomes one rule. For example, "a.com
				// sid id" gives two rules for "*.a.com.*".
				StringTokenizer tUrl = new StringTokenizer(args[i], " ,\t", false);
				while (tUrl.hasMoreTokens()) {
					String filter = tUrl.nextToken().trim().toLowerCase();
					if (filter.length() > 0 && !args2.contains(filter))
						args2.add(filter);
				}

				int max = args2.size();
				// An entry with fewer than two distinct tokens names no parameter and is skipped.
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
				newKey = settings.name;
				// Only one "[1]" suffix is tried, unlike buildUrlFilter, so an existing "[1]"
				// entry is replaced.
				if (repository.getRules(newKey) != null)
					newKey = new StringBuffer().append(newKey).append("[1]").toString();
				repository.putRules(newKey, rules);
				new SessionFilterStore().saveSessions(newKey, rules);
			}
		}


		if (newKey == null) {
			return new String[]{"session"};
		} else {
			return new String[]{"session", newKey};
		}
	}

	/**
	 * Writes the settings in sections; the advertising-filter and HTTPS flags are written only in
	 * business mode.
	 */
	protected final void store(StringBuffer bf, Object object) {
		if (object == null) return;
		boolean business = LicenseManager.businessMode;
		Settings2 settings = (Settings2) object;

		bf.append('#').append(settings.name).append("\r\n");

		bf.append("\r\n#surf mode\r\n");
		ConfigFile.appendBoolean(bf, "isOnline", settings.online);
		ConfigFile.appendMappedChoice(bf, "htmlReloadTime", settings.htmlReloadTime, RELOAD_TIME_VALUES, RELOAD_TIME_NAMES);
		ConfigFile.appendBoolean(bf, "isHtmlReloadSize", settings.htmlReloadSize);
		ConfigFile.appendMappedChoice(bf, "gifReloadTime", settings.gifReloadTime, RELOAD_TIME_VALUES, RELOAD_TIME_NAMES);
		ConfigFile.appendBoolean(bf, "isGifReloadSize", settings.gifReloadSize);

		bf.append("\r\n#cache archive\r\n");
		// A set override is written instead of the loaded archive list.
		ConfigFile.appendFiles(bf, "cacheActive", settings.cacheArchiveOverride == null ? settings.cacheArchives : settings.cacheArchiveOverride);

		bf.append("\r\n#links\r\n");
		ConfigFile.appendBoolean(bf, "isLocalLinkOffline", settings.localLinkOffline);
		ConfigFile.appendBoolean(bf, "isLocalLinkOnline", settings.localLinkOnline);
		ConfigFile.appendChoice(bf, "localLinkMark", settings.localLinkMark, LOCAL_LINK_MARKS);
		ConfigFile.appendLine(bf, "localLinkManual", settings.localLinkManual);

		bf.append("\r\n#difference\r\n");
		ConfigFile.appendBoolean(bf, "isChangeText", settings.changeText);
		ConfigFile.appendChoice(bf, "changeTextMark", settings.changeTextMark, CHANGE_TEXT_MARKS);
		ConfigFile.appendLine(bf, "changeTextManual", settings.changeTextManual);

		bf.append("\r\n#\r\n");
		for (int i = 4; i-- > 0; ) {
			ConfigFile.appendBoolean(bf, EXTRA_FLAG_KEYS[i], settings.extraFlags[i]);
			ConfigFile.appendChoice(bf, EXTRA_MODE_KEYS[i], settings.extraModes[i], EXTRA_MODES);
			ConfigFile.appendLine(bf, EXTRA_TEXT_KEYS[i], settings.extraTexts[i]);
		}

		bf.append("\r\n#Prefetch\r\n");
		ConfigFile.appendLong(bf, "prefetchDepth", settings.prefetchDepth);
		ConfigFile.appendChoice(bf, "prefetchFollow", settings.prefetchFollow, PREFETCH_FOLLOW_MODES);
		ConfigFile.appendBoolean(bf, "isPrefetchLinkAll", settings.prefetchLinkAll);
		ConfigFile.appendBoolean(bf, "isPrefetchLinkPdf", settings.prefetchLinkPdf);
		ConfigFile.appendBoolean(bf, "isPrefetchLinkImg", settings.prefetchLinkImg);
		ConfigFile.appendBoolean(bf, "isPrefetchLinkZip", settings.prefetchLinkZip);


		bf.append("\r\n#Archival filter\r\n");
		ConfigFile.appendBoolean(bf, "isStore", settings.storeEnabled);
		ConfigFile.appendBoolean(bf, "isGZip", settings.gzip);
		ConfigFile.appendBoolean(bf, "isStopBrowserDeletFile", settings.stopBrowserDeleteFile);
		ConfigFile.appendBoolean(bf, "isArchivalFilter", settings.archivalFilterEnabled);
		ConfigFile.appendAll(bf, "archivalFilter", settings.archivalFilters);
		bf.append("\r\n");

		bf.append("\r\n#Advertising filter\r\n");
		if (business)
			ConfigFile.appendBoolean(bf, "isAdvertisingFilter", settings.advertisingFilterEnabled);
		ConfigFile.appendAll(bf, "advertisingFilter", settings.advertisingFilters);
		bf.append("\r\n");

		bf.append("\r\n#Session filter\r\n");
		ConfigFile.appendBoolean(bf, "isSessionFilter", settings.sessionFilterEnabled);
		ConfigFile.appendAll(bf, "sessionFilter", settings.sessionFilters);
		bf.append("\r\n");

		bf.append("\r\n#Mark filter\r\n");
		ConfigFile.appendBoolean(bf, "isMark", settings.markEnabled);
		ConfigFile.appendAll(bf, "markFilter", settings.markFilters);
		bf.append("\r\n");


		bf.append("\r\n#HTTP protocol\r\n");
		ConfigFile.appendBoolean(bf, "isProxyURL", settings.proxyUrlEnabled);
		ConfigFile.appendLine(bf, "proxyURL", settings.proxyUrl);
		bf.append("\r\n");
		ConfigFile.appendBoolean(bf, "isProxyHttp", settings.proxyHttp);
		ConfigFile.appendLine(bf, "proxyHttpHost", settings.proxyHttpHost);
		ConfigFile.appendLong(bf, "proxyHttpPort", settings.proxyHttpPort);
		bf.append("\r\n");
		ConfigFile.appendBoolean(bf, "isProxyHttpAuth", settings.proxyHttpAuth);
		ConfigFile.appendLine(bf, "proxyHttpUser", settings.proxyHttpUser);
		ConfigFile.appendLine(bf, "proxyHttpPassword", settings.proxyHttpPassword);
		bf.append("\r\n");
		ConfigFile.appendBoolean(bf, "isProxyHttps", settings.proxyHttps);
		ConfigFile.appendLine(bf, "proxyHttpsHost", settings.proxyHttpsHost);
		ConfigFile.appendLong(bf, "proxyHttpsPort", settings.proxyHttpsPort);
		bf.append("\r\n");
		ConfigFile.appendBoolean(bf, "isProxyHttpsAuth", settings.proxyHttpsAuth);
		ConfigFile.appendLine(bf, "proxyHttpsUser", settings.proxyHttpsUser);
		ConfigFile.appendLine(bf, "proxyHttpsPassword", settings.proxyHttpsPassword);
		bf.append("\r\n");
		ConfigFile.appendBoolean(bf, "isProxyFtp", settings.proxyFtp);
		ConfigFile.appendLine(bf, "proxyFtpHost", settings.proxyFtpHost);
		ConfigFile.appendLong(bf, "proxyFtpPort", settings.proxyFtpPort);
		bf.append("\r\n");
		ConfigFile.appendBoolean(bf, "isProxyFtpAuth", settings.proxyFtpAuth);
		ConfigFile.appendLine(bf, "proxyFtpUser", settings.proxyFtpUser);
		ConfigFile.appendLine(bf, "proxyFtpPassword", settings.proxyFtpPassword);
		bf.append("\r\n");

		bf.append("\r\n#HTTP protocol\r\n");
		ConfigFile.appendBoolean(bf, "isRefererOnlyInDomain", settings.refererOnlyInDomain);
		bf.append("\r\n");
		ConfigFile.appendBoolean(bf, "isUserAgentChange", settings.userAgentChange);
		ConfigFile.appendChoice(bf, "userAgentMode", settings.userAgentMode, USER_AGENT_MODES);
		ConfigFile.appendLine(bf, "userAgentManual", settings.userAgentManual);
		bf.append("\r\n");
		ConfigFile.appendBoolean(bf, "isCookieToServer", settings.cookieToServer);
		ConfigFile.appendBoolean(bf, "isCookieFromServer", settings.cookieFromServer);
		bf.append("\r\n#HTTPS protocol\r\n");
		if (business)
			ConfigFile.appendBoolean(bf, "isHttps", settings.https);
		bf.append("\r\n#FTP protocol\r\n");
		ConfigFile.appendChoice(bf, "ftpPassword", settings.ftpPasswordMode, FTP_PASSWORD_MODES);
		ConfigFile.appendLine(bf, "ftpPasswordManual", settings.ftpPasswordManual);
	}

}
