/*
 * Holds documentation page names as two-element arrays indexed by language, 0 for English and 1
 * for German, matching the languageIndex that the BrowserSettings URL builders use to pick
 * names[languageIndex], to which they append ".html".
 */
package unnamed;

/**
 * Defines external resource names.
 * 
 *
 */
public interface PageNames {

	/**
	 * Interface fields are implicitly public static final, but the array contents stay writable by
	 * any code; each array needs both entries, since a missing index throws
	 * ArrayIndexOutOfBoundsException.
	 */
	String[] contactPage = new String[] {"contact", "Kontakt"};
    String[] downloadPage = new String[] {"download", "Download"};
    String[] installationPage = new String[] {"installation", "Installation"};
    
    String[] mirrorPage = new String[] {"mirror", "Spiegeln"};
    String[] updatePage = new String[] {"update", "Update"};

    String[] browserProxyConfigPage = new String[] {"BrowserProxyConfiguration", "BrowserProxyKonfiguration"};
    String[] ieLanProxyConfigPage = new String[] {"InternetExplorerWindowsLanProxyConfiguration", "InternetExplorerWindowsLanProxyKonfiguration"};
    String[] ieDialUpOfflinePage = new String[] {"InternetExplorerWindowsDialUpOfflineProxyConfiguration", "InternetExplorerWindowsDialUpOfflineProxyKonfiguration"};
    String[] ieDialUpOnlinePage = new String[] {"InternetExplorerWindowsDialUpOnlineProxyConfiguration", "InternetExplorerWindowsDialUpOnlineProxyKonfiguration"};
    String[] safariLanProxyConfigPage = new String[] {"SafariLanProxyConfiguration", "SafariLanProxyKonfiguration"};
    String[] safariDialUpOfflinePage = new String[] {"SafariDialUpOfflineProxyConfiguration", "SafariDialUpOfflineProxyKonfiguration"};
    String[] safariDialUpOnlinePage = new String[] {"SafariDialUpOnlineProxyConfiguration", "SafariDialUpOnlineProxyKonfiguration"};

    String[] licenseAgreementPage = new String[] {"licenseAgreement", "Lizenzvereinbarung"};
    String[] mainMenuPage = new String[] {"mainMenu", "Hauptmenue"};
    String[] optionPage = new String[] {"option", "Optionen"};
    String[] surfSetPage = new String[] {"surfSet", "Surf-Set"};
    String[] navigationPage = new String[] {"navigation", "Navigation"};
    String[] localSiteMapPage = new String[] {"localSiteMap", "LokaleSitemap"};
    String[] filterPage = createFilterPage();
    String[] searchPage = new String[] {"search", "Suche"};
    /**
     * Holds the same pair as updatePage, so both resolve to the same update page.
     */
    String[] updateCheckPage = new String[] {"update", "Update"};
    String[] convertPage = new String[] {"convert", "Konvertieren"};
    String[] evaluationPage = createEvaluationPage();


	/**
	 * Static interface methods need Java 8 or later; only the returned filter pair reaches
	 * filterPage.
	 */
	static String[] createFilterPage() {
	    String[] configurationPage = new String[] {"configuration", "Konfiguration"};
	    return new String[] {"filter", "Filter"};
	}
    
	/**
	 * Both entries are equal, so the evaluation page name is the same in either language.
	 */
	static String[] createEvaluationPage() {
	    String[] standalonePage = new String[] {"standalone", "standalone"};
	    return new String[] {"evaluation", "evaluation"};
	}
}
