package unnamed;

import java.util.Locale;

/**
 * Platform flags, fixed at start from the system properties.
 */
public final class Platform2 {

	/**
	 * platform code as the launcher computes it: 10 Windows NT family, 6 Windows 9x/ME, 544, 160 or
	 * 96 Mac OS by MRJ version, 16 any other system
	 */
	public static final int osType;

	public static final boolean isWindows;

	/** Mac OS: native look, dock menu and application menu */
	public static final boolean nativeLook;

	/** native buttons instead of the program's icon buttons */
	public static final boolean nativeButtons;

	/** the windows carry the "MM3-" name prefix: the launcher named the application so */
	public static final boolean isMm3;

	/** the task bar of Windows holds the tray icon */
	public static final boolean taskBarSupported;

	/** Java's own system tray serves the tray icon */
	public static final boolean newPlatform;

	/** the task bar help text for Windows */
	public static final boolean richHelp;

	/** system property debug=true: the splash window closes at once */
	public static final boolean isDebug = Boolean.getBoolean("debug");

	/** system property useAuth=true: the tray icon is offered even without a system tray */
	public static final boolean useAuth = Boolean.getBoolean("useAuth");

	/** the tray menu on Java's system tray (TrayMenuController) is used: everywhere but Mac OS */
	public static final boolean altTray;

	/** system property headerDisabled=true: the surf-set window's header is disabled */
	public static final boolean headerDisabled = Boolean.getBoolean("headerDisabled");

	static {
		String os = System.getProperty("os.name", "").toLowerCase(Locale.ENGLISH);
		int type = 16;
		if (os.startsWith("windows")) {
			type = (os.indexOf("9") == -1 && os.indexOf("me") == -1) ? 10 : 6;
		} else if (os.startsWith("mac os")) {
			type = 544;
			try {
				double mrj = Double.parseDouble(System.getProperty("mrj.version").substring(0, 3));
				if (mrj == 2.0) type = 96;
				else if (mrj >= 2.1 && mrj < 3.0) type = 160;
				else if (mrj < 3.1) type = 0;
			} catch (Exception e) {
			}
		}
		osType = type;
		isWindows = (type & 2) == 2;
		nativeLook = (type & 0x20) == 0x20;
		nativeButtons = nativeLook;
		taskBarSupported = isWindows;
		richHelp = isWindows;
		newPlatform = !nativeLook;
		altTray = newPlatform;
		isMm3 = String.valueOf(System.getProperty("com.apple.mrj.application.apple.menu.about.name")).startsWith("MM3-");
	}

	private Platform2() {
	}
}
