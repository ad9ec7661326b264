package unnamed;

import com.apple.eawt.Application;
import com.apple.eawt.ApplicationAdapter;
import com.apple.eawt.ApplicationEvent;

/**
 * Application listener for the Mac-specific About, Preferences and Quit menu handling.
 */
public final class MacAppHandler extends ApplicationAdapter {

	private static MacAppHandler instance;
	private MainFrame handler;
	private static Application application;

	private MacAppHandler() {
	}

	/**
	 * Accessor for the singleton, creating it if necessary.
	 *
	 * @return The shared instance of this handler
	 */
	public static MacAppHandler getInstance() {
		// The instance is created lazily without synchronisation, so the first call should come
		// from a single thread.
		if (instance == null) {
			instance = new MacAppHandler();
			application = Application.getApplication();
			application.addApplicationListener(instance);
		}
		return instance;
	}

	/**
	 * Remove the About and Preferences menu items.
	 */
	public final void removeMenuItems() {
		application.removeAboutMenuItem();
		application.removePreferencesMenuItem();
		handler = null;
	}

	/**
	 * Activate the About and Preferences menu items.
	 */
	public final void installHandler(MainFrame frame) {
		handler = frame;
		application.addAboutMenuItem();
		application.setEnabledAboutMenu(true);
		application.addPreferencesMenuItem();
		application.setEnabledPreferencesMenu(true);
	}

	public final void handleAbout(ApplicationEvent e) {
		if (handler != null) {
			// Marks About as handled only when a frame is installed.
			e.setHandled(true);
			handler.awaitSelection(22);
		}
	}

	public final void handlePreferences(ApplicationEvent e) {
		if (handler != null)
			handler.awaitSelection(0);
	}

	public final void handleQuit(ApplicationEvent e) {
		// Without an installed frame the application exits with status 130; otherwise the frame's
		// exit handles quitting.
		if (handler == null)
			System.exit(130);
		handler.exit();
	}

}
