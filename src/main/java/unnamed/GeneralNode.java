package unnamed;

/**
 * Groups the general program pages. It answers id 0, the page the preferences dialog opens on by
 * default.
 */
final class GeneralNode extends PanelGroup {
	/**
	 * The order in the array sets the order of the child pages.
	 */
	GeneralNode(OptionsDialog dialog) {
		super(dialog);
		children = new LeafNode[] { new LogPanel(this),
				new ProxyServerPanel(this),
				new HttpsProxyPanel(this),
				new BrowserPanel(this),
				new LanguagePanel(this),
				new TaskBarPanel(this),
				new ActionPanel(this)
		};
	}

	public final boolean matchesId(int id) {
		return 0 == id;
	}

	public final Object getValue() {
		return "general";
	}

	public final int getLabelKey() {
		return 795;
	}

	public final int getTooltipKey() {
		return 794;
	}

	public final int getTitleKey() {
		return 793;
	}
}
