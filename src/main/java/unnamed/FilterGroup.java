/*
 * Groups three marker option pages, each built with this group as parent, under the identifier
 * "marker" with fixed label, tooltip and title keys.
 */
package unnamed;

final class FilterGroup extends PanelGroup2 implements SurfSetKeys {

    public FilterGroup(OptionsDialog dialog) {
        super(dialog);

        children = new LeafNode[] { new MarkerLocalLinkOptions(this),
            new MarkerDifferenceOptions(this), new MarkerSourceOptions(this) };
    }

    public Object getValue() {
        return "marker";
    }

    public int getLabelKey() {
        return 965;
    }

    public int getTooltipKey() {
        return 964;
    }

    public int getTitleKey() {
        return 963;
    }
}
