/*
 * Creates a single PrefetchDetailOptions child bound to this group and supplies the group's
 * identifier, message keys and an HTML description that repeats the help text shown in that page's
 * preview panel.
 */
package unnamed;

/*
 * Option group holding the prefetch settings page.
 */
final class PrefetchOptions extends PanelGroup2
                          implements SurfSetKeys {

    public PrefetchOptions(OptionsDialog dialog) {
        super(dialog);
        // The child gets this group as its owner and reaches the dialog through it.
        children = new LeafNode[] {
                new PrefetchDetailOptions(this)
            };
    }

    public final Object getValue() {
        return "prefetch";
    }

    public final int getLabelKey() {
        return 921;
    }

    public final int getTooltipKey() {
        return 920;
    }

    public final int getTitleKey() {
        return -1;
    }
    
    /**
     * Joins message 919, two line breaks, a bold heading from key 751 and message 904 formatted
     * with the mirror-page documentation URL. The last two parts match the preview panel's title
     * and text.
     */
    protected final String getDescription() {
        return new StringBuffer().append(Messages.get(919))
                        .append("<br><br>")
                        .append("<b>")
                        .append(Messages.get(751))
                        .append("</b><br>")
                        .append(Messages.format(904,
                                OptionNode.settings.buildDocUrl(
                                    PageNames.mirrorPage, null
                                )))
                        .toString();
    }


}
