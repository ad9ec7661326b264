package unnamed;

/**
 * Shows a web page in the browser program the options name, or else in the system's browser.
 */
final class HelpDisplay {

	private static final BrowserLauncher launcher = Platform2.isWindows ? new WindowsBrowserLauncher()
		: Platform2.nativeLook ? (BrowserLauncher) new MacBrowserLauncher() : new LinuxBrowserLauncher();

	private HelpDisplay() {
	}

	static void show(String browserProgram, String url) {
		if (browserProgram != null && browserProgram.trim().length() > 0) {
			launcher.exec(new String[] {browserProgram.trim(), url});
		} else {
			launcher.open(url);
		}
	}
}
