package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;

/**
 * GUI panel that defines the navigation domain settings.
 */
final class NavigationPanel extends OptionsPage implements ActionListener {
	/**
	 * Encompasses the general navigation settings.
	 */
	private TitledPanel topPanel;

	/**
	 * Encompasses the advanced navigation settings.
	 */
	private TitledPanel middlePanel;

	/**
	 * Encompasses the timeout and user agent settings.
	 */
	private TitledPanel bottomPanel;

	/**
	 * Label for the domain prefix text-field.
	 */
	private JLabel domainLabel;

	/**
	 * Label for the proxy domain text-field; clicking it focuses the
	 * text-field and its check-box.
	 */
	private JLabel hintLabel;

	/**
	 * Text-field containing the domain prefix.
	 */
	private JTextField domainField;

	/**
	 * Text-field containing the domain suffix.
	 */
	private JTextField subdomainField;

	/**
	 * Text-field containing the proxy domain.
	 */
	private JTextField pathField;

	/**
	 * Check-box that controls whether auto start is enabled; it also enables
	 * the proxy domain text-field.
	 */
	private JCheckBox pathCheckBox;

	/**
	 * Label for the maximum pages text-field.
	 */
	private JLabel maxPagesLabel;

	/**
	 * Label for the maximum pages text-field.
	 */
	private JLabel intervalLabel;

	/**
	 * Label for the maximum pages text-field.
	 */
	private JLabel sizeLabel;

	/**
	 * Text-field that defines the maximum number of pages.
	 */
	private JTextField intervalField;

	/**
	 * Check-box that controls whether the depth limit is enabled.
	 */
	private JCheckBox cacheCheckBox;

	/**
	 * Label for the maximum depth text-field.
	 */
	private JLabel expiryLabel;

	/**
	 * Label for the maximum depth text-field.
	 */
	private JLabel limitLabel;

	/**
	 * Label for the maximum depth text-field.
	 */
	private JLabel unitLabel;

	/**
	 * Text-field defining the maximum depth.
	 */
	private JTextField expiryField;

	/**
	 * Label for the timeout text-field.
	 */
	private JLabel pageLabel;

	/**
	 * Label for the timeout text-field.
	 */
	private JLabel countLabel;

	/**
	 * Text-field that defines the timeout.
	 */
	private JTextField pageField;

	/**
	 * Label for the user agent name text-field.
	 */
	private JLabel pathLabel;

	/**
	 * Text-field for the user agent name.
	 */
	private JTextField pathValueField;

	/**
	 * Encompasses the help text preview.
	 */
	private TitledPanel previewPanel;

	/**
	 * Preview of the help text.
	 */
	private JEditorPane previewPane;

	/**
	 * Parent dialog class.
	 */
	private final MainWindow context;

	/**
	 * Creates the navigation page; the components are built later in layoutPanel, so every field
	 * stays null until then.
	 */
	NavigationPanel(MainWindow dialog) {
		super(dialog);
		context = dialog;
	}

	/**
	 * Fired by the auto start check-box, which is the only component built with this panel as its
	 * listener.
	 */
	public final void actionPerformed(ActionEvent evt) {
		// enable / disable proxy domain field
		SwingFactory.setEnabledWithFocus(pathField, pathCheckBox.isSelected());
		// The dialog refreshes after the field's enabled state changes, so it sees the new
		// check-box state.
		context.dialog.refresh();
	}

	@Override
	protected final void layoutPanel() {
		// <editor-fold defaultstate="collapsed" desc="Initialize panel.">
		domainLabel = new JLabel();
		// Both parts of the domain share the same normalizer and five-column width; line 203 puts
		// a literal "." between them.
		domainField = OptionNode.factory.newTextFieldListened(new AlnumNormalizer(), null, 5, context.dialog.documentListener);
		subdomainField = OptionNode.factory.newTextFieldListened(new AlnumNormalizer(), null, 5, context.dialog.documentListener);
		hintLabel = new JLabel();
		// The proxy domain field is built before the check-box and hint label that refer to it in
		// line 168.
		pathField = OptionNode.factory.newTextFieldListened(new AlnumNormalizer(), null, 5, context.dialog.documentListener);
		pathCheckBox = OptionNode.factory.newCheckBox(this);
		// Clicking the hint label moves focus to the proxy field and its check-box together.
		hintLabel.addMouseListener(new CheckBoxFocusListener(pathField, pathCheckBox));
		maxPagesLabel = new JLabel();
		intervalLabel = new JLabel();
		sizeLabel = new JLabel();
		// The limit passed here matches the fallback used when saving in line 271; keep the two
		// values equal.
		intervalField = OptionNode.factory.newTextFieldListened(new IntegerDocument(100), null, 10, context.dialog.documentListener);
		// One focus listener is shared by all three labels around the field, so clicking any of
		// them focuses the same field.
		CheckBoxFocusListener focusListener1 = new CheckBoxFocusListener(intervalField);
		maxPagesLabel.addMouseListener(focusListener1);
		intervalLabel.addMouseListener(focusListener1);
		sizeLabel.addMouseListener(focusListener1);
		// Unlike the auto start check-box, this one reports to the dialog's refresh action and
		// does not enable or disable another field.
		cacheCheckBox = OptionNode.factory.newCheckBox(context.dialog.refreshAction);
		expiryLabel = new JLabel();
		limitLabel = new JLabel();
		unitLabel = new JLabel();
		// The limit passed here matches the fallback used when saving in line 273.
		expiryField = OptionNode.factory.newTextFieldListened(new IntegerDocument(200), null, 10, context.dialog.documentListener);
		CheckBoxFocusListener focusListener2 = new CheckBoxFocusListener(expiryField);
		expiryLabel.addMouseListener(focusListener2);
		limitLabel.addMouseListener(focusListener2);
		unitLabel.addMouseListener(focusListener2);
		pageLabel = new JLabel();
		// The limit passed here matches the fallback used when saving in line 274.
		pageField = OptionNode.factory.newTextFieldListened(new IntegerDocument(500), null, 10, context.dialog.documentListener);
		countLabel = new JLabel();
		CheckBoxFocusListener focusListener3 = new CheckBoxFocusListener(pageField);
		pageLabel.addMouseListener(focusListener3);
		countLabel.addMouseListener(focusListener3);
		pathLabel = new JLabel();
		pathValueField = OptionNode.factory.newTextFieldListened(new SafeNameDocument(), null, 10, context.dialog.documentListener);
		CheckBoxFocusListener focusListener4 = new CheckBoxFocusListener(pathValueField);
		pathLabel.addMouseListener(focusListener4);
		// </editor-fold>
		// <editor-fold defaultstate="collapsed" desc="Top panel.">
		CellConstraints constraints1 = new CellConstraints();
		// Column 5 is a 20dlu gap between the domain parts in columns 1 to 4 and the proxy
		// controls in columns 6 to 8.
		FormLayout layout1 = new FormLayout("p, p, p, p, 20dlu, p, p, p", "p");
		topPanel = new TitledPanel(layout1);
		topPanel.add(domainLabel, constraints1.xy(1, 1));
		topPanel.add(domainField, constraints1.xy(2, 1));
		topPanel.add(new JLabel("."), constraints1.xy(3, 1));
		topPanel.add(subdomainField, constraints1.xy(4, 1));
		topPanel.add(hintLabel, constraints1.xy(6, 1));
		topPanel.add(pathCheckBox, constraints1.xy(7, 1));
		topPanel.add(pathField, constraints1.xy(8, 1));
		// </editor-fold>
		// <editor-fold defaultstate="collapsed" desc="Middle panel.">
		CellConstraints constraints2 = new CellConstraints();
		// Row 3 is a 5dlu gap, so the two label rows sit in rows 1 and 4, with the check-box
		// spanning columns 2 to 6 on row 2.
		FormLayout layout2 = new FormLayout("p, p, 3dlu, p, 3dlu, p:g", "p, p, 5dlu, p");
		// Grouping rows 1, 2 and 4 gives them equal height, so the check-box row lines up with the
		// field rows.
		layout2.setRowGroups(new int[][] {{1, 2, 4}});
		middlePanel = new TitledPanel(layout2);
		middlePanel.add(maxPagesLabel, constraints2.xy(1, 1));
		middlePanel.add(intervalLabel, constraints2.xy(2, 1));
		middlePanel.add(intervalField, constraints2.xy(4, 1));
		middlePanel.add(sizeLabel, constraints2.xy(6, 1));
		// The span of 5 starts at column 2 and runs to the last column, 6.
		middlePanel.add(cacheCheckBox, constraints2.xyw(2, 2, 5));
		middlePanel.add(expiryLabel, constraints2.xy(1, 4));
		middlePanel.add(limitLabel, constraints2.xy(2, 4));
		middlePanel.add(expiryField, constraints2.xy(4, 4));
		middlePanel.add(unitLabel, constraints2.xy(6, 4));
		// </editor-fold>
		// <editor-fold defaultstate="collapsed" desc="Bottom panel.">
		FormLayout layout3 = new FormLayout("r:p, 3dlu, p, 3dlu, p:g", "p, 3dlu, p");
		// Rows 1 and 3 are grouped to equal height; row 2 is only a 3dlu gap.
		layout3.setRowGroups(new int[][] {{1, 3}});
		bottomPanel = new TitledPanel(layout3);
		// Only this second panel is kept and filled; the panel from the line above is replaced.
		bottomPanel = new TitledPanel(layout3);
		// The constraints object from the middle panel is reused; xy sets fresh coordinates on
		// every call.
		bottomPanel.add(pageLabel, constraints2.xy(1, 1));
		bottomPanel.add(pageField, constraints2.xy(3, 1));
		bottomPanel.add(countLabel, constraints2.xy(5, 1));
		bottomPanel.add(pathLabel, constraints2.xy(1, 3));
		bottomPanel.add(pathValueField, constraints2.xy(3, 3));
		// </editor-fold>
		// <editor-fold defaultstate="collapsed" desc="Source preview.">
		previewPane = OptionNode.factory.newEditorPane(false, 0, 0);
		FormLayout layout4 = new FormLayout("p:g", "p");
		previewPanel = new TitledPanel(layout4);
		previewPanel.add(previewPane, constraints2.xy(1, 1));
		// </editor-fold>
		// <editor-fold defaultstate="collapsed" desc="Arrange panel.">
		FormLayout layout5 = new FormLayout("p:g", "p, p, 10dlu, p, 10dlu, p");
		// The page layout has title, top panel, a 10dlu gap, middle panel, a 10dlu gap and the
		// bottom panel in rows 1 to 6.
		panel.setLayout(layout5);
		panel.add(textPane, constraints2.xy(1, 1));
		panel.add(topPanel, constraints2.xy(1, 2));
		panel.add(middlePanel, constraints2.xy(1, 4));
		panel.add(bottomPanel, constraints2.xy(1, 6));
		// </editor-fold>
		// <editor-fold defaultstate="collapsed" desc="Disable options when not licensed.">
		if(LicenseManager.evaluationMode) {
			// show preview
			layout5.appendRow(RowSpec.decode("15dlu"));
			// Rows 7 to 9 appended here hold a 15dlu gap, the preview and a 3dlu trailing gap, so
			// the preview goes in row 8.
			layout5.appendRow(RowSpec.decode("p"));
			layout5.appendRow(RowSpec.decode("3dlu"));
			panel.add(previewPanel, constraints2.xy(1, 8));
			// disable options
			SwingFactory.setEnabledWithFocus(cacheCheckBox, false);
		}
		// </editor-fold>
	}

	/**
	 * Reads every field back into the settings object; empty numeric fields fall back to the
	 * limits their documents were built with.
	 */
	@Override
	protected final void saveSettings(BrowserSettings settings) {
		// general
		settings.lsComandDomain = OptionNode.factory.getTrimmedText(domainField);
		settings.lsComandTop = OptionNode.factory.getTrimmedText(subdomainField);
		settings.isLsComandShort = pathCheckBox.isSelected();
		settings.lsComandShort = OptionNode.factory.getTrimmedText(pathField);
		// Called after the domain prefix, suffix and proxy domain are set, so it sees the new
		// values; the advanced fields follow it.
		settings.normalizeNames();
		// advanced
		settings.lsDomainAllCount = SwingFactory.getDocumentValue(intervalField, 100);
		settings.isLsDomainHtml = cacheCheckBox.isSelected();
		settings.lsDomainCompactCount = SwingFactory.getDocumentValue(expiryField, 200);
		settings.lsDomainFilterCount = SwingFactory.getDocumentValue(pageField, 500);
		settings.lsDomainFilter = OptionNode.factory.getTrimmedText(pathValueField);
	}

	/**
	 * Fills the fields from the settings without touching enabled states; the proxy field is
	 * enabled only through actionPerformed.
	 */
	@Override
	protected final void loadChildren(BrowserSettings settings) {
		// general
		domainField.setText(settings.lsComandDomain);
		subdomainField.setText(settings.lsComandTop);
		pathCheckBox.setSelected(settings.isLsComandShort);
		pathField.setText(settings.lsComandShort);
		// advanced
		SwingFactory.setDocumentValue(intervalField, settings.lsDomainAllCount);
		cacheCheckBox.setSelected(settings.isLsDomainHtml);
		SwingFactory.setDocumentValue(expiryField, settings.lsDomainCompactCount);
		SwingFactory.setDocumentValue(pageField, settings.lsDomainFilterCount);
		pathValueField.setText(settings.lsDomainFilter);
	}

	/**
	 * Compares the edited settings against the global ones and stores the result in changed as
	 * well as returning it.
	 */
	@Override
	public final boolean anyChanged(BrowserSettings settings) {
		// domain and lsComandShort are compared with equals, so both must be non-null in the global
		// settings; the user agent name goes through differsStrings instead.
		checked = !((BrowserSettings) OptionNode.settings).domain.equals(settings.domain) ||
				OptionNode.settings.isLsComandShort != settings.isLsComandShort ||
				!((BrowserSettings) OptionNode.settings).lsComandShort.equals(settings.lsComandShort) ||
				OptionNode.settings.lsDomainAllCount != settings.lsDomainAllCount ||
				OptionNode.settings.isLsDomainHtml != settings.isLsDomainHtml ||
				OptionNode.settings.lsDomainCompactCount != settings.lsDomainCompactCount ||
				OptionNode.settings.lsDomainFilterCount != settings.lsDomainFilterCount ||
				Comparisons.differsStrings(OptionNode.settings.lsDomainFilter, settings.lsDomainFilter);
		return checked;
	}

	/**
	 * Reapplies all label and tooltip texts from message keys, so it must run again after the
	 * language changes.
	 */
	@Override
	public final void refreshChildren() {
		// general
		String title = OptionNode.settings.buildDocUrl(PageNames.navigationPage, "domain");
		// The title combines the navigation page lookup with the current global domain, so it is
		// correct only after a refresh.
		OptionNode.factory.setTextAndAccessible(textPane, Messages.format(689, new String[] {title, ((BrowserSettings) OptionNode.settings).domain}));
		topPanel.setTitle(688, 688);
		OptionNode.factory.setLabelKey(domainLabel, 687);
		OptionNode.factory.setFieldKey(domainField, 686);
		OptionNode.factory.setFieldKey(subdomainField, 685);
		OptionNode.factory.setLabelKey(hintLabel, 684);
		// A key of -1 sets no text on the check-box; only its tooltip key is given.
		OptionNode.factory.setButtonKeys(pathCheckBox, -1, 683);
		OptionNode.factory.setFieldKey(pathField, 682);
		// advanced
		middlePanel.setTitle(681, 681);
		OptionNode.factory.setLabelKeyTip(maxPagesLabel, 680, 679);
		OptionNode.factory.setLabelKeyTip(intervalLabel, 678, 679);
		OptionNode.factory.setLabelKeyTip(sizeLabel, 677, 679);
		OptionNode.factory.setFieldKeys3(intervalField, 679, 676, 679);
		OptionNode.factory.setButtonKeys(cacheCheckBox, 675, 674);
		OptionNode.factory.setLabelKeyTip(expiryLabel, 673, 671);
		OptionNode.factory.setLabelKeyTip(limitLabel, 678, 671);
		OptionNode.factory.setLabelKeyTip(unitLabel, 677, 671);
		OptionNode.factory.setFieldKeys3(expiryField, 671, 672, 671);
		// timeout and user agent
		bottomPanel.setTitle(670, 669);
		OptionNode.factory.setLabelKey(pageLabel, 668);
		OptionNode.factory.setLabelKey(countLabel, 677);
		// As on the check-box, -1 skips the first key and sets only the tooltip.
		OptionNode.factory.setFieldKeys(pageField, -1, 667);
		OptionNode.factory.setLabelKey(pathLabel, 666);
		OptionNode.factory.setFieldKeys(pathValueField, -1, 666);
		// preview
		previewPanel.setTitle(788, 788);
		OptionNode.factory.setTextKey(previewPane, GroupNode.getLicenseLevel());
	}

	public final int getLabelKey() {
		return 691;
	}

	public final int getTooltipKey() {
		return 690;
	}

	public final Object getValue() {
		return "navigationDomain";
	}
}
