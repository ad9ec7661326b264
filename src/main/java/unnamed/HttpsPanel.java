package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;

/**
 * Settings page with a single HTTPS switch. Outside enterprise mode the switch stays disabled and
 * an info box is appended below it.
 */
final class HttpsPanel extends SettingsPanel2 implements ActionListener {

	private JCheckBox enableCheckBox;
	private TitledPanel panel3;
	private JEditorPane editor;

	private final ProtocolOptions owner;

	HttpsPanel(ProtocolOptions owner) {
		super(owner);
		this.owner = owner;
	}

	/**
	 * Action listener attached to the top checkbox.
	 */
	public final void actionPerformed(ActionEvent ev) {
		owner.dialog.refresh();
	}

	/**
	 * Lays out GUI components.
	 */
	@Override
	protected final void layoutPanel() {
		// This panel listens to the checkbox only to trigger an editor refresh; the value is read
		// on save.
		enableCheckBox = OptionNode.factory.newCheckBox(this);

		CellConstraints cc = new CellConstraints();

		// The editor is placed in panel3 here but added to the page only outside enterprise mode.
		editor = OptionNode.factory.newEditorPane(false, 0, 0);
		FormLayout layout = new FormLayout("p:g", "p");
		panel3 = new TitledPanel(layout);
		panel3.add(editor, cc.xy(1, 1));

		// Build layout
		layout = new FormLayout("10dlu, 10dlu, p:g",
				"p, p, 10dlu, p, 5dlu, p, 10dlu, p, 3dlu, p");
		panel.setLayout(layout);
		// Row 1
		panel.add(textPane, cc.xyw(1, 1, 3));
		// Row 2
		panel.add(enableCheckBox, cc.xyw(1, 2, 3));

		// Outside enterprise mode the checkbox is disabled and the info box is shown
		if (!LicenseManager.enterpriseMode) {
			// The base layout has 10 rows; these three rows make 11 to 13, so panel3 goes in row
			// 12 between a 15dlu gap and a 3dlu margin.
			layout.appendRow(RowSpec.decode("15dlu"));
			layout.appendRow(RowSpec.decode("p"));
			layout.appendRow(RowSpec.decode("3dlu"));
			panel.add(panel3, cc.xyw(1, 12, 3));

			// Checkbox is disabled so isHttps can only be changed in enterprise mode; a
			// loaded true value still shows as selected.
			OptionNode.factory.setEnabledWithFocus(enableCheckBox,
					false);
		}
	}

	/**
	 * Stores the user settings to the given settings object.
	 * 
	 * @param cacheEntry
	 *            The settings object to which to write the settings.
	 */
	@Override
	protected final void saveSettings(Settings2 cacheEntry) {
		cacheEntry.isHttps = enableCheckBox.isSelected();
	}

	public final Object getValue() {
		return "https";
	}

	/**
	 * Loads the user interface with the given settings.
	 * 
	 * @param cacheEntry
	 *            The current settings.
	 */
	@Override
	protected final void loadSettings(Settings2 cacheEntry) {
		enableCheckBox.setSelected(cacheEntry.isHttps);
	}

	/**
	 * Checks whether one of the HTTPS settings has changed.
	 */
	public final boolean isModified(Settings2 cacheEntry) {
		return checked = ((SurfSetPanel) owner.dialog).currentSet.isHttps != cacheEntry.isHttps;
	}

	/**
	 * Expands only in enterprise mode, matching the layout that omits the info box there.
	 */
	public final boolean shouldExpand() {
		return LicenseManager.enterpriseMode;
	}

	@Override
	/**
	 * Refreshes all displayed text messages.
	 */
	public final void refreshChildren() {
		OptionNode.factory.setTextKey(textPane, 806);
		OptionNode.factory.setButtonKey(enableCheckBox, 805);
		panel3.setTitle(788,
				788);

		// panel3 and editor are used here without a check, and both are created in layoutPanel in
		// every mode, so this works whether or not the box is shown.
		OptionNode.factory.setTextKey(
				editor, GroupNode.getLicenseLevel());
	}

	public final int getLabelKey() {
		return 807;
	}

	public final String toString() {
		return Messages.get(808);
	}

	public final int getTooltipKey() {
		return 807;
	}
}
