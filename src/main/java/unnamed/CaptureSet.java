package unnamed;

import java.util.ArrayList;
import java.util.List;

/**
 * A mirror or update profile (config/mirror/*.mirror, config/update/*.update), read and written by
 * ByteSettingsBase. The ini key of each field is given.
 */
public class CaptureSet {

	/** Profile name, the file name without extension. */
	public String name;
	/** Surf set to fetch with (surfSet). */
	public String surfSet;
	/** Start addresses (startUrl). */
	public String[] startUrls = { "http://www." };
	/** Each start address on its own (sequence=linear). */
	public boolean linear = false;
	/** Wait between requests (wait). */
	public boolean waitBetween = false;
	/** Shortest wait in seconds (waitMin). */
	public int waitMin = 0;
	/** Longest wait in seconds (waitMax). */
	public int waitMax = 60;
	/** Log mode, 1 extended (log). */
	public int logMode = 0;
	/** 1 keeps the log lines of skipped addresses (logExclude). */
	public int logExclude = 0;
	/** Name template of the report (reportName). */
	public String fileNameFormat = "[domain]-[yyyy.MM.dd_HH.mm]";
	/** Report name expanded from the template. */
	public String reportFileName;
	/** Action for links no rule decides: 0 ask, 1 fetch, 2 skip (link). */
	public int linkMode = 0;
	/** Filter for the start page (filterStartPage). */
	public MediaRange defaultRule = new MediaRange(0, ByteSettingsBase.defaultStartFilter);
	/** Filter sets for the links (filter). */
	public MatchingSelector urlFilter;
	/** Log the addresses the filters skip (isFilterLog). */
	public boolean filterLog = false;
	/** Log the cookies at the end (isCookieLog). */
	public boolean cookieLog = false;
	/** Cookie rules, FilterRule (cookieWhite, cookieBlack, cookieDisable). */
	public List cookieRules = new ArrayList();
	/** Authentications, IndexRecord (authentication). */
	public List authentications = new ArrayList();
	/** Store new authentications (isAddNewAuthentication). */
	public boolean addNewAuthentication = false;
	/** Read timeout in milliseconds (timeOut in seconds). */
	public int readTimeout = 0;
	/** Connect timeout in milliseconds. */
	public int connectTimeout = 0;
	/** True while a run uses the profile. */
	public boolean locked = false;

	public CaptureSet() {
		UrlFilterSet fallback = new UrlFilterSet("*.*.*/*/*.*");
		fallback.addRule(1, "*.*.*/*/*.html text/html");
		urlFilter = new MatchingSelector(fallback);
	}

	public String toString() {
		return name;
	}
}
