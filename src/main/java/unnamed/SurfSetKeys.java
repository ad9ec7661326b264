package unnamed;

/**
 * The choices of the surf-set settings as they stand in the files: each value is written by its
 * name and read back by its index.
 */
public interface SurfSetKeys {

	/** reload times of HTML and other files, paired with RELOAD_TIME_VALUES (milliseconds; 1 = always) */
	String[] RELOAD_TIME_NAMES = {"always", "1min", "5min", "15min", "30min", "1h", "2h", "6h", "12h", "1d", "2d", "1w", "4w"};

	long[] RELOAD_TIME_VALUES = {1L, 60000L, 300000L, 900000L, 1800000L, 3600000L, 7200000L, 21600000L, 43200000L, 86400000L, 172800000L, 604800000L, 2419200000L};

	/** mark of local links: 0 the built-in style, 1 the manual style */
	String[] LOCAL_LINK_MARKS = {"standard", "manual"};

	/** mark of changed text: 0 the built-in style, 1 the manual style */
	String[] CHANGE_TEXT_MARKS = {"standard", "manual"};

	/** keys of the four extra values: switch, mode and text */
	String[] EXTRA_FLAG_KEYS = {"isExtra1", "isExtra2", "isExtra3", "isExtra4"};

	String[] EXTRA_MODE_KEYS = {"extraMode1", "extraMode2", "extraMode3", "extraMode4"};

	String[] EXTRA_TEXT_KEYS = {"extraText1", "extraText2", "extraText3", "extraText4"};

	/** 0 the default value, 1 the manual text */
	String[] EXTRA_MODES = {"default", "manual"};

	String[] DEFAULT_VALUES = {"", "", "", ""};

	/** prefetch depths; 0 is the default */
	int[] PREFETCH_DEPTHS = {0, 1, 2, 3, 4, 5};

	/** links prefetched: 0 same host and path, 1 same host, 2 same domain, 3 all */
	String[] PREFETCH_FOLLOW_MODES = {"path", "host", "domain", "all"};

	/** 0 the program name appended to the browser's user agent, 1 the text alone */
	String[] USER_AGENT_MODES = {"append", "replace"};

	/** FTP password: 0 anonymous, 1 the licence e-mail, 2 manual */
	String[] FTP_PASSWORD_MODES = {"anonymous", "email", "manual"};

	/** session filter rule types 0 to 7 */
	String[] MODE_NAMES = {"type0", "type1", "type2", "type3", "type4", "type5", "type6", "type7"};

	/** the rule types of version 1 session filter files, which had no type 3 */
	String[] SESSION_MODE_NAMES_V1 = {"type0", "type1", "type2", "type4", "type5", "type6", "type7"};
}
