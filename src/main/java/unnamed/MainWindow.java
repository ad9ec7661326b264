package unnamed;

/**
 * Groups the pages for the main window's navigation and sidebar. It is a tree node, not a window.
 */
final class MainWindow extends PanelGroup {
	/**
	 * The order in the array sets the order of the child pages: navigation first, then sidebar.
	 */
	MainWindow(OptionsDialog dialog) {
		super(dialog);
		children = new LeafNode[] { new NavigationPanel(this),
				new SidebarPanel(this)
		};
	}

	public final Object getValue() {
		return "mainWindow";
	}

	public final int getLabelKey() {
		return 694;
	}

	public final int getTooltipKey() {
		return 693;
	}

	public final int getTitleKey() {
		return 692;
	}
}
