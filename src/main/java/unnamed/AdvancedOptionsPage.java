package unnamed;

/**
 * The choices of the general options as they stand in the option file and in the query strings of
 * the local pages: each value is written by its name and read back by its index.
 */
public interface AdvancedOptionsPage {

	/** the tray icon is shown unless the options say otherwise */
	boolean defaultEnabled = true;

	/** page languages by language index: 0 English, 1 German */
	String[] languageCodes = {"en", "de"};

	String[] languageOptions = {"en", "de"};

	/** client access: 0 this computer only, 1 the IP ranges of accessIp */
	String[] accessOptions = {"local", "ipRange"};

	/** a new online history file every day, week or month (RequestLogger) */
	String[] historyOnlineOptions = {"day", "week", "month"};

	/** sort orders of the ls listing */
	String[] sortValues = {"date", "size", "name", "reverse"};

	/** views of the ls listing: list, details, thumbnails, list without details */
	String[] viewValues = {"list", "detail", "image", "plain"};

	/** sort orders of the report pages: size, date, name */
	String[] dbSortOptions = {"size", "date", "name"};

	/** views of the report pages: list, details, thumbnails, list without details */
	String[] dbViewOptions = {"list", "detail", "image", "plain"};

	String[] difSortOptions = {"date", "name"};

	int[] fontSizeOptions = {10, 11, 12, 14, 16, 18};

	/** hits per search page */
	int[] searchHitOptions = {10, 25, 50, 100};

	String[] autoUpdateOptions = {"notify", "auto"};

	String[] mirrorReportOptions = {"no", "new", "all"};
}
