package unnamed;

/**
 * Display settings of the Swing windows: the font size of tables and the style rules of HTML
 * panes.
 */
public final class AppSettings2 {

	private static final AppSettings2 instance = new AppSettings2();

	private AppSettings2() {
	}

	public static AppSettings2 getInstance() {
		return instance;
	}

	public int getFontSize() {
		return AppConfig.INSTANCE.fontSize;
	}

	/** CSS rules for the HTML panes of the windows. */
	public static String getStyleRules() {
		return new StringBuffer(300)
			.append("body{margin:0px; padding:0px; font-size:").append(instance.getFontSize())
			.append("pt; font-family:Verdana,Helvetica,sans-serif;}\n")
			.append("p{margin:0px; padding:0px;}\n")
			.append("a{color:#900; text-decoration:none;}\n").toString();
	}
}
