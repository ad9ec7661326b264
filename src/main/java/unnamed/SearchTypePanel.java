package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;

/**
 * GUI panel that defines the search result count and history options.
 */
final class SearchTypePanel extends OptionsPage {
	/**
	 * Combo-box label.
	 */
	private JLabel label;

	/**
	 * Combo-box that selects the number of search results.
	 */
	private JComboBox typeComboBox;

	/**
	 * Check-box that controls whether to enable the search history.
	 */
	private JCheckBox checkBox;

	/**
	 * Encompasses the help text preview.
	 */
	private TitledPanel previewPanel;

	/**
	 * Preview of the help text for unlicensed installations.
	 */
	private JEditorPane previewPane;

	/**
	 * Parent panel group.
	 */
	private final SearchPanel parent2;

	/**
	 * Creates and initializes the components.
	 *
	 * @param dialog parent panel group
	 */
	SearchTypePanel(SearchPanel dialog) {
		// Keeps the group separately so layoutPanel can reach its dialog's refresh action.
		super(dialog);
		parent2 = dialog;
	}

	@Override
	protected final void layoutPanel() {
		// <editor-fold defaultstate="collapsed" desc="Initialize panel.">
		label = new JLabel();
		// The combo model offers the searchHitOptions values, with 10 passed as its second argument.
		typeComboBox = new JComboBox(new IntComboModel(AdvancedOptionsPage.searchHitOptions, 10));
		typeComboBox.addActionListener(parent2.dialog.refreshAction);
		typeComboBox.setOpaque(false);
		// Links the combo-box to the label for accessibility, so the label names it.
		OptionNode.factory.linkAccessibleParent(typeComboBox, label);
		checkBox = OptionNode.factory.newCheckBox(parent2.dialog.refreshAction);
		// </editor-fold>
		// <editor-fold defaultstate="collapsed" desc="Source preview.">
		CellConstraints constraints1 = new CellConstraints();
		previewPane = OptionNode.factory.newEditorPane(false, 0, 0);
		FormLayout layout1 = new FormLayout("p:g", "p");
		previewPanel = new TitledPanel(layout1);
		previewPanel.add(previewPane, constraints1.xy(1, 1));
		// </editor-fold>
		// <editor-fold defaultstate="collapsed" desc="Arrange panel.">
		FormLayout layout2 = new FormLayout("p, 4dlu, p, p:g", "p, p, 3dlu, p");
		panel.setLayout(layout2);
		int row = 1;
		panel.add(textPane, constraints1.xyw(1, row, 4));
		row++;
		// number of results
		panel.add(label, constraints1.xy(1, row));
		panel.add(typeComboBox, constraints1.xy(3, row));
		row += 2;
		// search history
		panel.add(checkBox, constraints1.xyw(1, row, 4));
		// row becomes 6, which is the preview row after the three rows appended below.
		row += 2;
		// </editor-fold>
		// <editor-fold defaultstate="collapsed" desc="Disable options when not licensed.">
		if(!shouldExpand()) {
			// show preview
			layout2.appendRow(RowSpec.decode("15dlu"));
			layout2.appendRow(RowSpec.decode("p"));
			layout2.appendRow(RowSpec.decode("3dlu"));
			panel.add(previewPanel, constraints1.xyw(1, row, 4));
			// disable options
			SwingFactory.setEnabledWithFocus(label, false);
			SwingFactory.setEnabledWithFocus(typeComboBox, false);
			SwingFactory.setEnabledWithFocus(checkBox, false);
		}
		// </editor-fold>
	}

	@Override
	protected final void saveSettings(BrowserSettings settings) {
		// Stores the value behind the selected entry, not its index.
		settings.searchHit = ((IntComboModel) typeComboBox.getModel()).getSelectedValue();
		settings.isSearchSession = checkBox.isSelected();
	}

	@Override
	protected final void loadChildren(BrowserSettings settings) {
		((IntComboModel) typeComboBox.getModel()).setSelectedValue(settings.searchHit);
		checkBox.setSelected(settings.isSearchSession);
	}

	@Override
	public final boolean anyChanged(BrowserSettings settings) {
		checked = OptionNode.settings.searchHit != settings.searchHit ||
				OptionNode.settings.isSearchSession != settings.isSearchSession;
		return checked;
	}

	@Override
	public final void refreshChildren() {
		// labels
		OptionNode.factory.setTextKey(textPane, 635);
		OptionNode.factory.setLabelKey(label, 634);
		OptionNode.factory.setButtonKeys(checkBox, 658, 657);
		// preview
		previewPanel.setTitle(788, 788);
		OptionNode.factory.setTextKey(previewPane, GroupNode.getLicenseLevel());
	}

	public final int getLabelKey() {
		return 637;
	}

	public final int getTooltipKey() {
		return 636;
	}

	/**
	 * Checks if this panel is visible for the current user's license.
	 *
	 * @return {@code true} if the enterprise mode is enabled
	 */
	public final boolean shouldExpand() {
		return LicenseManager.enterpriseMode;
	}
}
