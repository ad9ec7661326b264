/*
 * Groups the archival, advertising and session filter panels under one options node, in that child
 * order, and supplies its identifier, message keys and a description that embeds a documentation
 * link.
 */
package unnamed;

public final class FilterSection extends PanelGroup2 implements SurfSetKeys {
    FilterSection(OptionsDialog parent) {
        super(parent);
        this.children = new LeafNode[]{new ArchivalFilterPanel(this), new AdvertisingFilterPanel(this), new SessionFilterPanel(this)};
    }

    public final Object getValue() {
        return "filter";
    }

    public final int getLabelKey() {
        return 903;
    }

    public final int getTooltipKey() {
        return 903;
    }

    public final int getTitleKey() {
        return -1;
    }

    /**
     * Formats message 902 with a documentation URL built by the shared settings for the named
     * page.
     */
    protected final String getDescription() {
        return Messages.format(902, OptionNode.settings.buildDocUrl(PageNames.convertPage, null));
    }
}
