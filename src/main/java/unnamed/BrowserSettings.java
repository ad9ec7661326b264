package unnamed;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Provides central access to user settings, such as HTTP
 * Proxy server, local log file, and configuration details.
 *
 */
public class BrowserSettings implements AdvancedOptionsPage {

	private Locale locale;
	private SimpleDateFormat dateFormat;
	private static final SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm");

	public boolean isDisplayStatistic;
	public boolean isDisplayProtocol;
	public boolean isLogBrowser;
	public boolean isLogPrefetch;
	public boolean isLogError;
	public boolean isClientServerFrame;
	public boolean isHistoryOnline;
	public int historyOnlineNew;
	public boolean isHistoryFileNotFound;
	public boolean isHistoryOffline;
	public boolean isHistoryOfflineFormPost;
	public boolean isHistoryOfflineFormGet;
	public boolean isHistorySession;
	public String proxyHost;
	public int proxyPort;
	public int portSSL;
	public int searchMode;
	public DottedQuad[] filterRules;
	public String browserProgram;
	public boolean isBrowserStart;
	public String startPage;
	public int languageIndex;
	public boolean isTrayIcon;
	public boolean isIconified;
	public boolean enableAuth;
	public boolean enableProxyAuth;
	public boolean enableWarnings;
	public boolean isLsComandShort;
	public String lsComandDomain;
	public String lsComandTop;
	public String domain;
	public String lsComandShort;
	public String lsComandDir;
	public int lsDomainAllCount;
	public boolean isLsDomainHtml;
	public int lsDomainCompactCount;
	public int lsDomainFilterCount;
	public String lsDomainFilter;
	public boolean isLsSubDir;
	public boolean isLsDirHtml;
	public boolean isLsSession;
	public int lsSort;
	public int lsView;
	public int linkDepth;
	public int dbSort;
	public int dbView;
	public int dbHit;
	public int difSort;
	public int difView;
	public boolean isIeSidebar;
	public String searchUrl;
	public boolean isJavaScript;
	public int fontSize;
	public int searchHit;
	public boolean isSearchSession;
	public String highlightStyle;
	public boolean isAutoUpdate;
	public int autoUpdate;

	/**
	 * Reasonable defaults.
	 */
	public BrowserSettings() {
		// The created instance is discarded; only any side effect of constructing it matters here.
		new Comparisons();
		this.locale = Locale.ENGLISH;
		this.dateFormat = new SimpleDateFormat("yyyy MMM dd");
		this.isDisplayStatistic = false;
		this.isDisplayProtocol = false;
		this.isLogBrowser = true;
		this.isLogPrefetch = false;
		this.isLogError = true;
		this.isClientServerFrame = false;
		this.isHistoryOnline = false;
		this.historyOnlineNew = 1;
		this.isHistoryFileNotFound = false;
		this.isHistoryOffline = false;
		this.isHistoryOfflineFormPost = false;
		this.isHistoryOfflineFormGet = false;
		this.isHistorySession = false;
		this.proxyHost = "127.0.0.1";
		this.proxyPort = 8080;
		this.portSSL = 8888;
		this.searchMode = 0;
		this.filterRules = null;
		this.browserProgram = null;
		this.isBrowserStart = false;
		this.startPage = "http://l.s";
		this.languageIndex = 0;
		this.isTrayIcon = AdvancedOptionsPage.defaultEnabled;
		this.isIconified = false;
		this.enableAuth = false;
		this.enableProxyAuth = false;
		this.enableWarnings = false;
		this.isLsComandShort = true;
		this.lsComandDomain = "l";
		this.lsComandTop = "s";
		this.domain = "l.s";
		this.lsComandShort = "ls";
		// Starts out equal to lsComandShort; normalizeNames later restores lsComandShort when empty
		// but leaves this field alone.
		this.lsComandDir = this.lsComandShort;
		this.lsDomainAllCount = 100;
		this.isLsDomainHtml = true;
		this.lsDomainCompactCount = 200;
		this.lsDomainFilterCount = 500;
		this.lsDomainFilter = "a";
		this.isLsSubDir = false;
		this.isLsDirHtml = true;
		this.isLsSession = true;
		this.lsSort = 3;
		this.lsView = 0;
		this.linkDepth = 50;
		this.dbSort = 2;
		this.dbView = 0;
		this.dbHit = 50;
		this.difSort = 0;
		this.difView = 170;
		this.isIeSidebar = false;
		this.searchUrl = "http://ie.search.msn.com/de/srchasst/srchasst.htm";
		this.isJavaScript = false;
		this.fontSize = 12;
		this.searchHit = 10;
		this.isSearchSession = false;
		this.highlightStyle = "background-color:#ff0;font-weight:normal;";
		this.isAutoUpdate = true;
		this.autoUpdate = 0;
	}

	/** Returns the current language index. */
	public final int getDepth() {
		return this.languageIndex;
	}

	/**
	 * Resets settings according to the license mode.
	 */
	public final void resetSettings() {
		boolean businessMode = LicenseManager.businessMode;
		boolean personalMode = LicenseManager.personalMode;
		// Business mode keeps every setting as it is; only the other modes are reset below.
		if (!businessMode) {
			// The first six feature switches are cleared only when neither business nor personal
			// mode is set.
			if (!personalMode) {
				this.isDisplayStatistic = false;
				this.isDisplayProtocol = false;
				this.isLogBrowser = false;
				this.isLogPrefetch = false;
				this.isLogError = false;
				this.isClientServerFrame = false;
			}

			this.isHistoryOnline = false;

			this.isHistoryFileNotFound = false;
			this.isHistoryOffline = false;
			this.isHistoryOfflineFormPost = false;
			this.isHistoryOfflineFormGet = false;

			this.proxyHost = "127.0.0.1";
			this.searchMode = 0;

			this.isLsDomainHtml = false;
			this.linkDepth = 50;

			this.isLsDirHtml = false;
			this.lsView = 3;

			this.isIeSidebar = false;
			this.searchUrl = "";

			this.enableWarnings = false;
			// Offline mode stays on without personal mode and is switched off with it.
			this.isAutoUpdate = !personalMode;
			this.autoUpdate = 1;
		}
	}

	/** Formats the given number of milliseconds since 1970 as a date string in the user's locale. */
	public final String formatDate(long timestampMillis) {
		return this.dateFormat.format(new Date(timestampMillis));
	}

	/**
	 * Appends the current date and time to the given StringBuffer.
	 */
	public final void appendDateTime(StringBuffer buffer) {
		Date now = new Date();
		Messages.appendTo(buffer, new String[] {
				this.dateFormat.format(now),
				BrowserSettings.timeFormat.format(now)});
	}

	/** Returns the current depth to display for search assistants. */
	public final String getSearchDepthText() {
		return Integer.toString(this.fontSize);
	}

	/** Sets the current language (applying also to the Java VM) to the given language specified by index. */
	public final void setLanguage(int languageIndex) {
		// Only index 1 selects German; every other value, negative or too large, falls back to
		// English index 0.
		if ((1 == languageIndex)) {
			this.languageIndex = 1;
			this.locale = Locale.GERMAN;
		}
		else {
			this.languageIndex = 0;
			this.locale = Locale.ENGLISH;
		}
		// Changes the default locale of the whole VM, not just this object, so every later
		// default-locale formatting is affected.
		Locale.setDefault(this.locale);
		// Rebuilt after the locale changes, because a SimpleDateFormat keeps the locale it was
		// created with.
		this.dateFormat = new SimpleDateFormat("yyyy MMM dd", this.locale);
	}

	/**
	 * Applies the given language index and lays out the main frame again, if shown.
	 * English is the default.
	 */
	public final void applyLanguage(int languageIndex) {
		setLanguage(languageIndex);
		// Exceptions thrown while laying out the frame are swallowed; the language change itself
		// has already been applied.
		try {
			if ( MessageSink.instance instanceof MainFrame ) {
				((MainFrame)MessageSink.instance).layoutControls();
			}
		}
		catch (Exception communicationException) {}
	}

	/**
	 * Returns the index of the web page language that matches the given language name,
	 * or an array index for English if no matching language index could be determined.
	 */
	public static int parseLanguage(String languageName) {
		// Trims the name and compares it case-insensitively, so " DE " gives 1; null, empty or any
		// other name gives 0.
		if ( "de".equals((languageName == null || (languageName = languageName.trim()).length() <= 0) ? languageName : languageName.toLowerCase()) ) {
			return 1;
		}
		return 0;
	}

	/** Returns the language name of the current web page language. */
	public final String getLanguageCode() {
		// An index outside the code table falls back to "en" through the caught exception.
		try {
			return languageCodes[this.languageIndex];
		}
		catch (Exception communicationException) {}
		return "en";
	}

	/** True if the current language is German. */
	public final boolean isGerman() {
		return 1 == this.languageIndex;
	}

	/** Returns the documentation URL served through the local proxy. */
	public final String buildDocUrl(String[] names, String reference) {
		StringBuffer buffer = new StringBuffer(70);
		appendDocUrl(buffer, names, reference);
		return buffer.toString();
	}

	/**
	 * Returns the proxy server's host name and port, separated by a colon.
	 */
	public final String getProxyAddress() {
		return new StringBuffer(20).append(this.proxyHost).append(':').append(this.proxyPort).toString();
	}

	/**
	 * Appends the proxy's host name and port, separated by a colon,
	 * to the given output buffer.
	 *
	 * @param buffer output buffer to which the proxy server's host and port are added
	 */
	public final void appendProxyAddress(StringBuffer buffer) {
		buffer.append(this.proxyHost).append(':').append(this.proxyPort);
	}

	/**
	 * Appends the documentation URL served through the local proxy, including the
	 * edition directory and the page name for the current language.
	 *
	 * @param buffer output buffer to which the URL is appended
	 * @param names page names, indexed by language
	 * @param reference name of the topic reference to include; appended as anchor
	 *        when non-null
	 */
	public final void appendDocUrl(StringBuffer buffer, String[] names, String reference) {
		buffer.append("http://");
		appendProxyAddress(buffer);
		// names must have an entry at languageIndex; PageNames arrays hold English at 0 and German
		// at 1.
		buffer.append("/documentation/").append(LicenseManager.edition).append('/').append(names[this.languageIndex]).append(".html");
		if (reference != null) {
			buffer.append('#').append(reference);
		}
	}

	/**
	 * Returns the documentation's online URL, including the edition directory
	 * and the page name for the current language.
	 *
	 * @param names page names, indexed by language
	 * @param reference name of the topic reference to include; appended as anchor
	 *        when non-null
	 */
	public final String buildOnlineDocUrl(String[] names, String reference) {
		return
		new StringBuffer(70)
		.append("http://www.docs-site.")
		.append((this.languageIndex == 1)? "de.example/": "com.example/")
		.append(LicenseManager.edition)
		.append('/')
		.append(names[this.languageIndex])
		.append(".html")
		.append(((reference != null)? new StringBuffer().append('#').append(reference).toString(): ""))
		.toString();
	}


	/**
	 * Returns the documentation's local file URL if available, relative to the
	 * installation directory, with a topic reference if applicable. The page is
	 * looked up for the current edition and language first, then for the other
	 * language, then for the other edition.
	 * Falls back to the online documentation URL if no local page is found, or if a
	 * topic reference is given but no matching local reference page exists.
	 *
	 * @param names page names, indexed by language
	 * @param reference name of the topic reference to include; may be null
	 */
	public final String resolveDocUrl(String[] names, String reference) {
		String edition = LicenseManager.edition;
		// A null or blank edition is treated as "professional".
		if (edition == null || (edition = edition.trim()).length() == 0) {
			edition = "professional";
		}

		// The cast assumes this object is an AppConfig; otherwise a ClassCastException
		// is thrown.
		File docPath = new File(((AppConfig) this).dataDir, new StringBuffer(30).append("documentation/").append(edition).append('/').toString());
		String docPage = names[this.languageIndex];
		File docFile = new File(docPath, new StringBuffer(50).append(docPage).append(".html").toString());
		// Lookup order: this edition and language, this edition and other language, other edition
		// and language, other edition and other language.
		if ( !docFile.isFile() ) {
			docPage = names[this.languageIndex == 0? 1: 0];
			docFile = new File(docPath, new StringBuffer(50).append(docPage).append(".html").toString());
			if ( !docFile.isFile() ) {
				// Any edition other than "professional" switches to "professional"; "professional"
				// switches to "private".
				edition = "professional".equals(edition) ? "private": "professional";
				docPath = new File(((AppConfig) this).dataDir, new StringBuffer(30).append("documentation/").append(edition).append('/').toString());
				docPage = names[this.languageIndex];
				docFile = new File(docPath, new StringBuffer(50).append(docPage).append(".html").toString());
				if ( !docFile.isFile() ) {
					docPage = names[this.languageIndex == 0? 1: 0];
					docFile = new File(docPath, new StringBuffer(50).append(docPage).append(".html").toString());
				}
			}
		}

		if ( docFile.isFile() ) {
			String refUrl = docFile.toString();
			String prefix;
			StringBuffer urlBuffer = new StringBuffer(100);
			// Absolute Unix paths already start with '/', so two slashes are added; Windows paths
			// such as "C:\x" get three.
			urlBuffer.append((refUrl.charAt(0) == '/')? "file://": "file:///");
			urlBuffer.append(refUrl);
			prefix = urlBuffer.toString();

			if (reference == null) {
				return prefix;
			}
			else if (this.browserProgram != null) {
				return new StringBuffer(100).append(prefix).append('#').append(reference).toString();
			}
			else if ( prefix.endsWith(".html") ) {
				// The reference page name joins the page and the capitalised reference, e.g.
				// "option" and "proxy" give "ref/optionProxy.html"; an empty reference throws
				// here.
				File refFile = new File(docPath, new StringBuffer(40).
				append("ref/").append(docPage).append(Character.toUpperCase(reference.charAt(0))).append(reference.substring(1)).
				append(".html").toString());
				if ( refFile.isFile() ) {
					refUrl = refFile.toString();
					return new StringBuffer(100).
					append((refUrl.charAt(0) == '/')? "file://": "file:///").append(refUrl).toString();
				}
			}
		}

		// Reached when no local page exists, or a reference was given but no local reference page
		// was found.
		return buildOnlineDocUrl(names, reference);
	}

	/**
	 * Passes the given object's string representation to the help display,
	 * together with the log file setting.
	 *
	 * @param message object to output
	 */
	public final void logMessage(Object message) {
		// message must not be null.
		HelpDisplay.show(this.browserProgram, message.toString());
	}

	/** Returns the GalroVan address for the current language. */
	public final String getGalroVanId() {
		return isGerman()? "helpdesk@vendor-mail.de.example": "helpdesk@vendor-mail.com.example";
	}

	/** Returns the online domain name for the current language. */
	public final String getDomainName() {
		return isGerman()? "www.docs-site.de.example": "www.docs-site.com.example";
	}

	/** Returns an empty string. */
	public String toString() {
		return "";
	}

	public final void setLinkDepth(int linkDepth) {
		// Zero or negative depths fall back to the default of 50.
		this.linkDepth = (linkDepth > 0)? linkDepth: 50;
	}

	public final void normalizeNames() {
		// All three names must be non-null, otherwise length() throws.
		if (this.lsComandDomain.length() == 0) {
			this.lsComandDomain = "l";
		}
		if (this.lsComandTop.length() == 0) {
			this.lsComandTop = "s";
		}
		// Rebuilt from the two parts every time, e.g. "l" and "s" give "l.s".
		this.domain = new StringBuffer().append(this.lsComandDomain).append(".").append(this.lsComandTop).toString();

		if (this.lsComandShort.length() == 0) {
			this.lsComandShort = "ls";
		}
	}
}
