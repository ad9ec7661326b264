package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JTextField;

/**
 * Settings page for HTTP proxy use, made of three titled sections: basic, proxy and bypass.
 */
final class HttpPanel extends SettingsPanel2 implements ActionListener {

	private TitledPanel basicPanel;
	private TitledPanel proxyPanel;
	private TitledPanel bypassPanel;

	private JCheckBox enableCheckBox;
	private JCheckBox useProxyCheckBox;
	private JComboBox typeCombo;
	private JTextField addressField;
	private JCheckBox bypassCheckBox;
	private JCheckBox authCheckBox;

	private final IntKey[] options;

	private final ProtocolOptions owner;

	HttpPanel(ProtocolOptions owner) {
		super(owner);
		this.owner = owner;

		// Combo entries map to proxyType indices 0 and 1; the first value of each option is its
		// index.
		options = new IntKey[] { new LabeledIntKey(0, 816),
				new LabeledIntKey(1, 815) };
	}

	/**
	 * An action listener attached to the use-proxy checkbox.
	 */
	public final void actionPerformed(ActionEvent ev) {
		updateFieldState();
		owner.dialog.refresh();
	}

	/**
	 * Lays out GUI components.
	 */
	@Override
	protected final void layoutPanel() {
		// Create inputs
		enableCheckBox = OptionNode.factory.newCheckBox(owner.dialog.refreshAction);
		// Only the use-proxy checkbox is routed through this panel, because it alone changes which
		// fields are enabled. The other inputs go straight to the editor refresh.
		useProxyCheckBox = OptionNode.factory.newCheckBox(this);
		typeCombo = new JComboBox(new MatchableComboModel(0, options));
		typeCombo.addActionListener(owner.dialog.refreshAction);
		typeCombo.setOpaque(false);
		addressField = OptionNode.factory.newTextField(owner.dialog.documentListener);
		bypassCheckBox = OptionNode.factory.newCheckBox(owner.dialog.refreshAction);
		authCheckBox = OptionNode.factory.newCheckBox(owner.dialog.refreshAction);

		CellConstraints cc = new CellConstraints();

		// Basic proxy panel
		FormLayout layout = new FormLayout("p:g", "p");
		basicPanel = new TitledPanel(layout);
		basicPanel.add(enableCheckBox, cc.xy(1, 1));

		// Proxy panel
		layout = new FormLayout("p, 3dlu, p, 3dlu, p:g", "p");
		proxyPanel = new TitledPanel(layout);
		// Row 1
		proxyPanel.add(useProxyCheckBox, cc.xy(1, 1));
		proxyPanel.add(typeCombo, cc.xy(3, 1));
		proxyPanel.add(addressField, cc.xy(5, 1));

		// Bypass panel
		layout = new FormLayout("p:g", "p, 3dlu, p");
		bypassPanel = new TitledPanel(layout);
		// Row 1
		bypassPanel.add(bypassCheckBox, cc.xy(1, 1));
		bypassPanel.add(authCheckBox, cc.xy(1, 3));

		// Build layout
		layout = new FormLayout("p:g", "p, p, 10dlu, p, 10dlu, p");
		panel.setLayout(layout);
		panel.add(textPane, cc.xy(1, 1));
		panel.add(basicPanel, cc.xy(1, 2));
		panel.add(proxyPanel, cc.xy(1, 4));
		panel.add(bypassPanel, cc.xy(1, 6));
	}

	/**
	 * Enables or disables the GUIs input components depending on the
	 * Use-Proxy-Button.
	 */
	private void updateFieldState() {
		boolean isEnabled = useProxyCheckBox.isSelected();

		OptionNode.factory.setEnabledWithFocus(typeCombo, isEnabled);
		OptionNode.factory.setEnabledWithFocus(addressField, isEnabled);
	}

	/**
	 * Stores the user settings to the given settings object.
	 * 
	 * @param cacheEntry
	 *            The settings object to which to write the settings.
	 */
	@Override
	protected final void saveSettings(Settings2 cacheEntry) {
		cacheEntry.isRefererOnlyInDomain = enableCheckBox.isSelected();
		// The combo's index is stored directly, so option order defines the saved proxyType value.
		cacheEntry.userAgentMode = typeCombo.getSelectedIndex();
		cacheEntry.userAgentManual = OptionNode.factory.getTrimmedText(addressField);
		cacheEntry.isUserAgentChange = useProxyCheckBox.isSelected();
		// normalize runs after the four proxy fields are written and before the bypass and auth
		// flags, so it only sees the proxy values.
		cacheEntry.trimName();
		cacheEntry.isCookieToServer = bypassCheckBox.isSelected();
		cacheEntry.isCookieFromServer = authCheckBox.isSelected();
	}

	public final Object getValue() {
		return "http";
	}

	/**
	 * Loads the user interface with the given settings.
	 * 
	 * @param cacheEntry
	 *            The current settings.
	 */
	@Override
	protected final void loadSettings(Settings2 cacheEntry) {
		enableCheckBox.setSelected(cacheEntry.isRefererOnlyInDomain);
		useProxyCheckBox.setSelected(cacheEntry.isUserAgentChange);
		// proxyType must be 0 or 1 to match the two options.
		typeCombo.setSelectedIndex(cacheEntry.userAgentMode);
		// userAgentManual must not be null here, or trim throws.
		addressField.setText(cacheEntry.userAgentManual.trim());
		bypassCheckBox.setSelected(cacheEntry.isCookieToServer);
		authCheckBox.setSelected(cacheEntry.isCookieFromServer);
		// Runs after isUserAgentChange is loaded, so the type and address fields follow the restored
		// checkbox state.
		updateFieldState();
	}

	/**
	 * Checks whether one of the proxy settings has changed.
	 */
	public final boolean isModified(Settings2 cacheEntry) {
		Settings2 set = ((SurfSetPanel) owner.dialog).currentSet;
		// Compares every field saveSettings writes, and the result is kept in modified as well.
		return checked = set.isRefererOnlyInDomain != cacheEntry.isRefererOnlyInDomain
				|| set.isUserAgentChange != cacheEntry.isUserAgentChange
				|| set.userAgentMode != cacheEntry.userAgentMode
				|| Comparisons
						.differsStrings(set.userAgentManual,
								cacheEntry.userAgentManual)
				|| set.isCookieFromServer != cacheEntry.isCookieFromServer
				|| set.isCookieToServer != cacheEntry.isCookieToServer;
	}

	/**
	 * Refreshes all displayed text messages.
	 */
	@Override
	public final void refreshChildren() {
		// The header text is filled with the localized link to the browser proxy configuration
		// page.
		OptionNode.factory.setTextAndAccessible(textPane, Messages.format(
				822,
				OptionNode.settings.buildDocUrl(PageNames.browserProxyConfigPage,
						null)));
		basicPanel.setTitle(821, 820);
		OptionNode.factory
				.setButtonKey(enableCheckBox, 819);
		proxyPanel.setTitle(818,
				817);
		OptionNode.factory.setButtonKeys(useProxyCheckBox, -1,
				814);
		OptionNode.factory.setFieldKey(addressField,
				813);
		bypassPanel.setTitle(812,
				811);
		OptionNode.factory.setButtonKey(bypassCheckBox, 810);
		OptionNode.factory.setButtonKey(authCheckBox,
				809);
	}

	public final int getLabelKey() {
		return 823;
	}

	public final String toString() {
		return Messages.get(825);
	}

	public final int getTooltipKey() {
		return 824;
	}
}
