/*
 * Groups three child pages, the update check, radio options and licence pages, under the value
 * "update", with its own label, tooltip and description keys.
 */
package unnamed;

public class UpdatePanel extends PanelGroup implements AdvancedOptionsPage {
	public UpdatePanel(OptionsDialog dialog) {
		super(dialog);
		children = new LeafNode[] { new UpdatePanel2(this),
				new RadioOptionsPanel(this),
				new LicensePanel(this)
		};
	}

	public final Object getValue() {
		return "update";
	}

	public final int getLabelKey() {
		return 629;
	}

	public final int getTooltipKey() {
		return 628;
	}

	public final int getTitleKey() {
		return -1;
	}

	public final String getDescription() {
		// The description is message 627 formatted with one fixed string, not with any settings
		// value.
		return Messages.format(627, "2012");
	}
}
