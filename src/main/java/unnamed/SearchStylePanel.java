package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * GUI panel that defines the search highlight style.
 */
final class SearchStylePanel extends OptionsPage {
	/**
	 * Text-field label.
	 */
	private JLabel label;

	/**
	 * Text-field for the highlight style.
	 */
	private JTextField styleField;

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
	private final SearchPanel parent3;

	/**
	 * Creates and initializes the components.
	 *
	 * @param dialog parent panel group
	 */
	SearchStylePanel(SearchPanel dialog) {
		// Keeps the group separately so layoutPanel can reach its dialog's document listener.
		super(dialog);
		parent3 = dialog;
	}

	@Override
	protected final void layoutPanel() {
		// initialize
		label = new JLabel();
		styleField = OptionNode.factory.newTextField(parent3.dialog.documentListener);
		CellConstraints constraints1 = new CellConstraints();
		previewPane = OptionNode.factory.newEditorPane(false, 0, 0);
		FormLayout layout1 = new FormLayout("p:g", "p");
		previewPanel = new TitledPanel(layout1);
		previewPanel.add(previewPane, constraints1.xy(1, 1));
		// arrange
		FormLayout layout2 = new FormLayout("p, 4dlu, p:g", "p, p, 15dlu, p");
		panel.setLayout(layout2);
		int row = 1;
		panel.add(textPane, constraints1.xyw(1, row, 3));
		row++;
		// highlight style
		panel.add(label, constraints1.xy(1, row));
		panel.add(styleField, constraints1.xy(3, row));
		// row becomes 4, so the preview lands after the 15dlu gap in row 3.
		row += 2;
		// disable features
		if(!shouldExpand()) {
			layout2.appendRow(RowSpec.decode("15dlu"));
			layout2.appendRow(RowSpec.decode("p"));
			layout2.appendRow(RowSpec.decode("3dlu"));
			panel.add(previewPanel, constraints1.xyw(1, row, 3));
			SwingFactory.setEnabledWithFocus(label, false);
			SwingFactory.setEnabledWithFocus(styleField, false);
		}
	}

	@Override
	protected final void saveSettings(BrowserSettings settings) {
		String newStyle = OptionNode.factory.getTrimmedText(styleField);
		// An empty trimmed field saves this default style instead of an empty string.
		settings.highlightStyle = newStyle.length() > 0 ? newStyle : "background-color:#ff0;font-weight:normal;";
	}

	@Override
	protected final void loadChildren(BrowserSettings settings) {
		styleField.setText(settings.highlightStyle);
	}

	@Override
	public final boolean anyChanged(BrowserSettings settings) {
		checked = Comparisons.differsStrings(OptionNode.settings.highlightStyle, settings.highlightStyle);
		return checked;
	}

	@Override
	public final void refreshChildren() {
		// labels
		OptionNode.factory.setTextKey(textPane, 631);
		OptionNode.factory.setLabelKey(label, 630);
		OptionNode.factory.setFieldKeys(styleField, -1, 630);
		// preview
		previewPanel.setTitle(788, 788);
		OptionNode.factory.setTextKey(previewPane, GroupNode.getLicenseLevel());
	}

	public final int getLabelKey() {
		return 633;
	}

	public final int getTooltipKey() {
		return 632;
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
