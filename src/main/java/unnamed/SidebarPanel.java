package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JTextField;

/**
 * GUI panel that defines the sidebar settings.
 */
final class SidebarPanel extends OptionsPage implements ActionListener {
	/**
	 * Enables / disables the search assistant.
	 */
	private JCheckBox enableCheckBox;

	/**
	 * Text-field for the search URL.
	 */
	private JTextField pathField;

	/**
	 * Encompasses the help text preview.
	 */
	private TitledPanel previewPanel;

	/**
	 * Preview of the help text for unlicensed installations.
	 */
	private JEditorPane previewPane;

	/**
	 * Parent dialog class.
	 */
	private final MainWindow context;

	/**
	 * Creates and initializes the components.
	 *
	 * @param dialog parent dialog class
	 */
	SidebarPanel(MainWindow dialog) {
		// Components are created later in layoutPanel, not here.
		super(dialog);
		context = dialog;
	}

	/**
	 * Fired by the enable check-box; the URL field follows its state before the dialog refreshes.
	 */
	public final void actionPerformed(ActionEvent evt) {
		updateEnabled();
		context.dialog.refresh();
	}

	@Override
	protected final void layoutPanel() {
		// <editor-fold defaultstate="collapsed" desc="Initialize panel.">
		enableCheckBox = OptionNode.factory.newCheckBox(this);
		pathField = OptionNode.factory.newTextField(context.dialog.documentListener);
		previewPane = OptionNode.factory.newEditorPane(false, 0, 0);
		// </editor-fold>
		// <editor-fold defaultstate="collapsed" desc="Source preview.">
		CellConstraints constraints1 = new CellConstraints();
		FormLayout layout1 = new FormLayout("p:g", "p");
		previewPanel = new TitledPanel(layout1);
		previewPanel.add(previewPane, constraints1.xy(1, 1));
		// </editor-fold>
		// <editor-fold defaultstate="collapsed" desc="Arrange panel.">
		FormLayout layout2 = new FormLayout("p, 3dlu, p:g", "p, p, 15dlu, p");
		panel.setLayout(layout2);
		int row = 1;
		panel.add(textPane, constraints1.xyw(1, row, 3));
		row++;
		// search assistant
		panel.add(enableCheckBox, constraints1.xy(1, row));
		panel.add(pathField, constraints1.xy(3, row));
		row += 2;
		// </editor-fold>
		// <editor-fold defaultstate="collapsed" desc="Disable options when not licensed.">
		if(!LicenseManager.businessMode) {
			// show preview
			layout2.appendRow(RowSpec.decode("15dlu"));
			layout2.appendRow(RowSpec.decode("p"));
			layout2.appendRow(RowSpec.decode("3dlu"));
			// row is 4 at this point, after the title in row 1, the controls in row 2 and the gap
			// in row 3.
			panel.add(previewPanel, constraints1.xyw(1, row, 3));
			// disable options
			SwingFactory.setEnabledWithFocus(enableCheckBox, false);
			SwingFactory.setEnabledWithFocus(pathField, false);
		}
		// </editor-fold>
	}

	/**
	 * The URL field is enabled only when business mode is on and the check-box is selected, so
	 * without the license it stays disabled even on reload.
	 */
	private void updateEnabled() {
		boolean enable = LicenseManager.businessMode && enableCheckBox.isSelected();
		SwingFactory.setEnabledWithFocus(pathField, enable);
	}

	@Override
	protected final void saveSettings(BrowserSettings settings) {
		settings.searchUrl = OptionNode.factory.getTrimmedText(pathField);
		// An empty trimmed URL always saves the assistant as disabled, whatever the check-box
		// state.
		settings.isIeSidebar = settings.searchUrl.length() > 0 ? enableCheckBox.isSelected() : false;
	}

	@Override
	protected final void loadChildren(BrowserSettings settings) {
		enableCheckBox.setSelected(settings.isIeSidebar);
		// A null URL is shown as an empty field.
		pathField.setText(settings.searchUrl != null ? settings.searchUrl : "");
		// Runs after the check-box is set so the URL field's enabled state matches the loaded
		// value.
		updateEnabled();
	}

	@Override
	public final boolean anyChanged(BrowserSettings settings) {
		checked = OptionNode.settings.isIeSidebar != settings.isIeSidebar ||
				Comparisons.differsStrings(OptionNode.settings.searchUrl, settings.searchUrl);
		return checked;
	}

	@Override
	public final void refreshChildren() {
		// labels
		String suffix = OptionNode.settings.buildDocUrl(PageNames.navigationPage, "sidebar");
		OptionNode.factory.setTextAndAccessible(textPane, Messages.format(649, suffix));
		OptionNode.factory.setButtonKey(enableCheckBox, 648);
		OptionNode.factory.setFieldKeys(pathField, -1, 648);
		// preview
		previewPanel.setTitle(788, 788);
		OptionNode.factory.setTextKey(previewPane, GroupNode.getLicenseLevel());
	}

	public final int getLabelKey() {
		return 651;
	}

	public final int getTooltipKey() {
		return 650;
	}

	/**
	 * Checks if this panel is visible for the current user's license.
	 *
	 * @return {@code true} if the business mode is enabled
	 */
	public final boolean shouldExpand() {
		return LicenseManager.businessMode;
	}

	public final Object getValue() {
		return "sidebar";
	}
}
