package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JLabel;
import javax.swing.JRadioButton;
import javax.swing.JTextField;

/**
 * Settings page for the FTP connection mode. The three radio buttons select a mode stored as an
 * index; only the third mode takes a host name.
 */
final class FtpPanel extends SettingsPanel2 implements ActionListener {

	private JRadioButton[] modeButtons;
	private JTextField hostField;
	private JLabel hintLabel;

	private final ProtocolOptions owner;

	FtpPanel(ProtocolOptions owner) {
		super(owner);
		this.owner = owner;
	}

	/**
	 * An action listener attached to the radio buttons of the connection mode.
	 */
	public final void actionPerformed(ActionEvent ev) {
		updateFieldState();
		// The editor refreshes after the field state is updated, so it sees the enabled state of
		// the host field for the new mode.
		owner.dialog.refresh();
	}

	/**
	 * Lays out GUI components.
	 */
	@Override
	protected final void layoutPanel() {
		// Cleared before any component exists; isModified sets it again each time it compares
		// settings.
		checked = false;

		// Create the radio buttons
		modeButtons = OptionNode.factory.newRadioGroup(3, this);

		// Create the input field for the remote host name
		hostField = OptionNode.factory.newTextField(owner.dialog.documentListener);

		// Create the label to display hints
		hintLabel = new JLabel();

		// Build Layout
		FormLayout layout = new FormLayout("p, 3dlu, p:g",
				"p, p, 3dlu, p, 3dlu, p, p");
		panel.setLayout(layout);
		CellConstraints cc = new CellConstraints();
		// Row 1
		panel.add(textPane, cc.xyw(1, 1, 3));
		// Row 2
		panel.add(modeButtons[0], cc.xy(1, 2));
		// The first two modes show fixed text instead of an input, so only row 6 holds an editable
		// field.
		panel.add(new JLabel("MM3-GalroVan@"), cc.xy(3, 2));
		// Row 4
		panel.add(modeButtons[1], cc.xy(1, 4));
		panel.add(new JLabel(LicenseManager.license.getEditionName()), cc.xy(3, 4));
		// Row 6
		panel.add(modeButtons[2], cc.xy(1, 6));
		panel.add(hostField, cc.xy(3, 6));
		// Row 7
		panel.add(hintLabel, cc.xy(3, 7));
	}

	/**
	 * Enables or disables the GUIs input components depending on the
	 * connection mode.
	 */
	private void updateFieldState() {
		// Only the third button, the mode with a remote host, enables the host field.
		boolean local = modeButtons[2].isSelected();

		OptionNode.factory.setEnabledWithFocus(hostField, local);
		if (local)
			hostField.grabFocus();
	}

	/**
	 * Stores the user settings to the given settings object.
	 * 
	 * @param cacheEntry
	 *            The settings object to which to write the settings.
	 */
	@Override
	protected final void saveSettings(Settings2 cacheEntry) {
		// The stored mode is the button's position in the group, so reordering the buttons changes
		// the meaning of saved values.
		cacheEntry.ftpPassword = OptionNode.factory
				.selectedIndex(modeButtons);
		cacheEntry.ftpPasswordManual = OptionNode.factory
				.getTrimmedText(hostField);
	}

	public final Object getValue() {
		return "ftp";
	}

	/**
	 * Loads the user interface with the given settings.
	 * 
	 * @param cacheEntry
	 *            The current settings.
	 */
	@Override
	protected final void loadSettings(Settings2 cacheEntry) {
		// ftpMode must lie in 0..2, or this indexes past the three buttons.
		modeButtons[cacheEntry.ftpPassword].setSelected(true);
		hostField.setText(cacheEntry.ftpPasswordManual);
		// Called after the text is set, so focus moves only into a field that already holds the
		// loaded host.
		updateFieldState();
	}

	/**
	 * Checks whether one of the FTP settings has changed.
	 */
	public final boolean isModified(Settings2 cacheEntry) {
		Settings2 set = ((SurfSetPanel) owner.dialog).currentSet;
		// The result is also kept in modified, so the panel records the last comparison.
		return checked = set.ftpPassword != cacheEntry.ftpPassword
				|| Comparisons.differsStrings(set.ftpPasswordManual,
						cacheEntry.ftpPasswordManual);
	}

	/**
	 * Refreshes all displayed text messages.
	 */
	@Override
	public final void refreshChildren() {
		OptionNode.factory.setTextKey(textPane, 801);
		OptionNode.factory.setButtonKey(modeButtons[0], 800);
		OptionNode.factory.setButtonKey(modeButtons[1], 799);
		OptionNode.factory.setButtonKey(modeButtons[2], 798);
		OptionNode.factory.setFieldKeys3(hostField, -1, 798,
				797);
		OptionNode.factory.setLabelKey(hintLabel, 797);
	}

	public final int getLabelKey() {
		return 803;
	}

	public final String toString() {
		return Messages.get(804);
	}

	public final int getTooltipKey() {
		return 802;
	}
}
