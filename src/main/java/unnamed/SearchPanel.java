/*
 * Groups the search-type and search-style pages as children under the value "search". The
 * description fills message 638 from the current global settings, so it changes whenever those
 * settings change.
 */
package unnamed;

/**
 * Groups the search page panels.
 */
final class SearchPanel extends PanelGroup implements AdvancedOptionsPage {
	SearchPanel(OptionsDialog dialog) {
		super(dialog);
		children = new LeafNode[] { new SearchTypePanel(this),
				new SearchStylePanel(this)
		};
	}

	public final Object getValue() {
		return "search";
	}

	public final int getLabelKey() {
		return 640;
	}

	public final int getTooltipKey() {
		return 639;
	}

	public final int getTitleKey() {
		return -1;
	}

	public final String getDescription() {
		String host = OptionNode.settings.getProxyAddress();
		String suffix = OptionNode.settings.buildDocUrl(PageNames.searchPage, null);
		// The cast is needed because the domain field is read as a BrowserSettings member; the
		// arguments fill the message in the order proxy address, documentation URL, domain.
		return Messages.format(638, new String[] {host, suffix, ((BrowserSettings) OptionNode.settings).domain});
	}
}
