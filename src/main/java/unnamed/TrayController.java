package unnamed;

import java.awt.Image;

/**
 * Tray icon of the main window; its menu mirrors the main window's actions and the current surf set.
 */
public abstract class TrayController {

	/** the main window, which builds the tray, so it exists before any tray controller */
	static final MainFrame mainFrame = MainFrame.getInstance();

	static final AppConfig appState = AppConfig.INSTANCE;

	/** icon while the surf mode is off and while it is on */
	Image normalIcon;
	Image activeIcon;

	/** Builds the menu and shows the icon. */
	public abstract void start();

	/** Removes the icon. */
	public abstract void stop();

	/** Builds the menu anew after the surf sets or the licence mode changed. */
	public abstract void rebuildMenu();

	/** Brings the check and enabled states of the menu in line with the main window. */
	public abstract void refreshMenuState();
}
