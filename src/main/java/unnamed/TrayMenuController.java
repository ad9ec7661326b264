/*
 * Puts an icon with a popup menu in the system tray and keeps that menu in step with the main
 * frame. start creates the items once, wires them to main-frame actions and listeners, loads the
 * two tray images and adds the icon. rebuildMenu then assembles a new popup from those items
 * according to the license modes. refreshMenuState sets checks, enabled flags, the tooltip and the
 * image from the current profile. start must run before the other methods, which use its items and
 * icon; stop removes the icon.
 */
package unnamed;

import java.awt.CheckboxMenuItem;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.SystemTray;
import java.awt.Toolkit;
import java.awt.TrayIcon;

public final class TrayMenuController extends TrayController {

	private TrayIcon trayIcon;
	private PopupMenu popupMenu;
	private CheckboxMenuItem showOnStartupItem;
	private MenuItem openItem;
	private MenuItem exitItem;
	private MenuItem helpItem;
	private CheckboxMenuItem autoStartItem;
	private Menu languageMenu;
	private CheckboxMenuItem[] languageItems;
	private MenuItem optionsItem;
	private Menu surfMenu;
	private Menu modeMenu;
	private CheckboxMenuItem[] surfItems;
	private CheckboxMenuItem[] modeItems;
	private CheckboxMenuItem toggleItem;

	/**
	 * Builds all menu items once. If the tray is unsupported or anything fails, it throws, and the
	 * main frame turns the tray off.
	 */
	public final void start() {
		try {
			openItem = new MenuItem(Messages.get(0x411));
			openItem.addActionListener(new ShowWindowListener());
			showOnStartupItem = new CheckboxMenuItem(Messages.get(0x2c0));
			showOnStartupItem.addItemListener(new ItemActionListener(TrayController.mainFrame.serverToggleAction));
			exitItem = new MenuItem(Messages.get(0x124));
			exitItem.addActionListener(TrayController.mainFrame.mirrorAction);
			helpItem = new MenuItem(Messages.get(0x31c));
			helpItem.addActionListener(TrayController.mainFrame.optionAction);
			autoStartItem = new CheckboxMenuItem(Messages.get(0x412));
			autoStartItem.addItemListener(new VisibilityToggleListener());
			// Outside businessMode this item stands alone in the menu and takes key 0x3eb, the
			// same key the business-mode submenu uses for its title.
			optionsItem = new MenuItem(Messages.get(LicenseManager.businessMode ? 0x2bf : 0x3eb));
			optionsItem.addActionListener(TrayController.mainFrame.prefetchAction);
			surfMenu = new Menu(Messages.get(0x2be));
			modeMenu = new Menu(Messages.get(0x2bd));
			surfItems = new CheckboxMenuItem[MainFrame.DELAY_OPTIONS.length];
			modeItems = new CheckboxMenuItem[surfItems.length];
			// DELAY_OPTIONS drives both submenus in parallel: each non-null entry becomes one
			// checkbox in each menu, bound by its key to the surf or mode combo, and each null
			// entry becomes a separator, leaving that array slot null.
			for (int i = 0; i < surfItems.length; ++i) {
				LongKey val = MainFrame.DELAY_OPTIONS[i];
				if (val != null) {
					surfItems[i] = new CheckboxMenuItem(val.toString());
					surfItems[i].addItemListener(new ComboSelectItemListener(val.key, TrayController.mainFrame.surfModeCombo));
					surfMenu.add(surfItems[i]);
					modeItems[i] = new CheckboxMenuItem(val.toString());
					modeItems[i].addItemListener(new ComboSelectItemListener(val.key, TrayController.mainFrame.modeCombo));
					modeMenu.add(modeItems[i]);
				} else {
					surfMenu.addSeparator();
					modeMenu.addSeparator();
				}
			}
			toggleItem = new CheckboxMenuItem(Messages.get(0x2bc));
			toggleItem.addItemListener(new ItemActionListener(TrayController.mainFrame.toggleAction));
			Font font = toggleItem.getFont();
			if (font != null) {
				font.deriveFont(Font.BOLD);
				toggleItem.setFont(font);
			}
			// Image entries 0x1e and 0x1f serve as the idle and active icons; refreshMenuState
			// picks between them using profile.isOnline.
			normalIcon = Toolkit.getDefaultToolkit().createImage(IconResources.imageData[0x1e]);
			super.activeIcon = Toolkit.getDefaultToolkit().createImage(IconResources.imageData[0x1f]);
			// An empty popup lets the icon be created before rebuildMenu installs the real menu.
			trayIcon = new TrayIcon(normalIcon, "", new PopupMenu());
			rebuildMenu();
			// Activating the icon itself fires the same toggle action as the toggle menu item.
			trayIcon.addActionListener(TrayController.mainFrame.toggleAction);
			SystemTray tray = SystemTray.getSystemTray();
			tray.add(trayIcon);
		}
		catch (Exception t) {
			// Any failure, including an unsupported tray from getSystemTray, is rethrown as an
			// unchecked exception to the caller.
			throw new IllegalStateException(t);
		}
	}

	/**
	 * Builds a new popup on each call, reusing the items from start; the language submenu and its
	 * items are recreated from appState.rootList each time.
	 */
	public final void rebuildMenu() {
		popupMenu = new PopupMenu();
		popupMenu.add(openItem);
		popupMenu.addSeparator();
		if (LicenseManager.businessMode) {
			// The show-on-startup item appears, checked, only when the profile has saved
			// directories.
			if (TrayController.mainFrame.profile.savedDirectories != null) {
				showOnStartupItem.setState(true);
				popupMenu.add(showOnStartupItem);
			}
			popupMenu.add(exitItem);
		}
		popupMenu.add(helpItem);
		// In businessMode, each Settings2 in rootList gets a checkbox whose listener selects that
		// profile, and optionsItem closes the submenu after a separator.
		if (LicenseManager.businessMode) {
			languageMenu = new Menu(Messages.get(0x3eb));
			ChoiceBox options = TrayController.appState.rootList;
			languageItems = new CheckboxMenuItem[options.getSize()];
			for (int i = 0; i < languageItems.length; ++i) {
				Settings2 item = (Settings2) options.getElementAt(i);
				languageItems[i] = new CheckboxMenuItem(item.name);
				languageItems[i].addItemListener(new ItemHandler(item));
				languageMenu.add(languageItems[i]);
			}
			languageMenu.addSeparator();
			languageMenu.add(optionsItem);
			popupMenu.add(languageMenu);
		} else
			popupMenu.add(optionsItem);
		// The surf and mode submenus are added only in personalMode.
		if (LicenseManager.personalMode) {
			popupMenu.add(surfMenu);
			popupMenu.add(modeMenu);
		}
		popupMenu.add(toggleItem);
		popupMenu.add(autoStartItem);
		// State is refreshed before the popup is installed, so the new menu opens with current
		// checks and flags.
		refreshMenuState();
		trayIcon.setPopupMenu(popupMenu);
	}

	public final void refreshMenuState() {
		// When the profile has saved directories, exit and the language submenu are disabled, and
		// optionsItem's enabled flag is left as it was.
		final boolean hasExtra = TrayController.mainFrame.profile.savedDirectories != null;
		exitItem.setEnabled(TrayController.mainFrame.mirrorAction.isEnabled() && !hasExtra);
		helpItem.setEnabled(TrayController.mainFrame.optionAction.isEnabled());
		if (hasExtra)
			languageMenu.setEnabled(false);
		else {
			if (LicenseManager.businessMode) {
				languageMenu.setEnabled(true);
				// Only the item at rootList's selected index is checked; if that index matches no
				// item, all of them are unchecked.
				int selected = TrayController.appState.rootList.getSelectedIndex();
				for (int i = languageItems.length; --i >= 0;)
					languageItems[i].setState(i == selected);
			}
			optionsItem.setEnabled(TrayController.mainFrame.prefetchAction.isEnabled());
		}
		boolean active = TrayController.mainFrame.profile.isOnline;
		if (LicenseManager.personalMode) {
			long selSurf = TrayController.mainFrame.profile.htmlReloadTime;
			long selMode = TrayController.mainFrame.profile.gifReloadTime;
			// Checks the surf and mode entries whose keys equal htmlReloadTime and gifReloadTime,
			// and enables them only while online; null slots are separators and are skipped.
			for (int i = 0; i < MainFrame.DELAY_OPTIONS.length; ++i) {
				LongKey val = MainFrame.DELAY_OPTIONS[i];
				if (val != null) {
					long testKey = val.key;
					surfItems[i].setState(selSurf == testKey);
					modeItems[i].setState(selMode == testKey);
					surfItems[i].setEnabled(active);
					modeItems[i].setEnabled(active);
				}
			}
		}
		// The toggle item is checked while the profile is offline.
		toggleItem.setState(!active);
		Font font = toggleItem.getFont();
		if (font != null) {
			font = font.deriveFont(Font.BOLD);
			toggleItem.setFont(font);
		}
		boolean visible = TrayController.mainFrame.frame.isVisible();
		// The frame counts as visible only if it is shown and not iconified; the check item
		// mirrors that.
		visible = visible && (TrayController.mainFrame.frame.getExtendedState() & Frame.ICONIFIED) <= 0;
		autoStartItem.setState(visible);
		// In businessMode the tooltip names the current root after a label; otherwise it reflects
		// the online state.
		trayIcon.setToolTip(LicenseManager.businessMode ? new StringBuffer(30).append(Messages.get(0x3e9)).append(": ").append(TrayController.appState.currentRoot).toString() : Messages.get(active ? 0x432 : 0x431));
		try {
			trayIcon.setImage(active ? super.activeIcon : normalIcon);
		}
		catch (Exception t) {
			return;
		}
	}

	public final void stop() {
		SystemTray systemTray = SystemTray.getSystemTray();
		systemTray.remove(trayIcon);
	}

}
