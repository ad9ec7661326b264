/*
 * Options page that edits the single integer portSSL through a field backed by an IntegerDocument.
 * In evaluation mode, layoutPanel appends a second titled help panel and disables the label and
 * field, so the loaded value is shown but cannot be edited. Otherwise the field gets a white
 * background. getValue depends on enterpriseMode, so this page reports either "https" or the same
 * "proxyServer" value that ProxyServerPanel returns.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;

final class HttpsProxyPanel extends OptionsPage implements AdvancedOptionsPage {
		private JLabel titleLabel;
		private JTextField valueField;
		private TitledPanel leftPanel;
		private JEditorPane httpsArea;
		private TitledPanel rightPanel;
		private JEditorPane helpArea;
		private final GeneralNode owner;
		
		HttpsProxyPanel(GeneralNode owner) {
			super(owner);
			this.owner = owner;
		}
		
		protected final void layoutPanel() {
			// The document is built from the currently stored portSSL, and edits notify the
			// dialog's documentListener.
			this.valueField = OptionNode.factory.newTextFieldListened(new IntegerDocument(
					((BrowserSettings) OptionNode.settings).portSSL), null, 5, this.owner.dialog.documentListener);
			this.titleLabel = new JLabel();
			this.titleLabel.setForeground(Color.BLACK);
			this.titleLabel.addMouseListener(new CheckBoxFocusListener(this.valueField));
			this.titleLabel.setOpaque(false);
			this.httpsArea = OptionNode.factory.newEditorPane(false, 0, 0);
			this.helpArea = OptionNode.factory.newEditorPane(false, 0, 0);
			CellConstraints constraints = new CellConstraints();
			FormLayout layout = new FormLayout("p:g", "p");
			this.leftPanel = new TitledPanel(layout);
			this.leftPanel.add(this.httpsArea, constraints.xy(1, 1));
			layout = new FormLayout("p:g", "p");
			this.rightPanel = new TitledPanel(layout);
			this.rightPanel.add(this.helpArea, constraints.xy(1, 1));
			// The rows are intro text, label and field, a 15dlu gap, and the left titled panel.
			// Row 6 only exists after the appends below.
			layout = new FormLayout("p, 3dlu, p:g", "p, p, 15dlu, p");
			this.panel.setLayout(layout);
			this.panel.add(this.textPane, constraints.xyw(1, 1, 3));
			this.panel.add(this.titleLabel, constraints.xy(1, 2));
			this.panel.add(this.valueField, constraints.xy(3, 2));
			this.panel.add(this.leftPanel, constraints.xyw(1, 4, 3));

			// Three rows are appended, a 15dlu gap, row 6 for the right panel, and a trailing 3dlu
			// gap. Without them the constraint xyw(1, 6, 3) would point past the layout's last
			// row.
			if (LicenseManager.evaluationMode) {
				layout.appendRow(RowSpec.decode("15dlu"));
				layout.appendRow(RowSpec.decode("p"));
				layout.appendRow(RowSpec.decode("3dlu"));
				this.panel.add(this.rightPanel, constraints.xyw(1, 6, 3));
				// The disabled field is drawn without its own background and takes
				// OptionsDialog.PANEL_COLOR.
				this.valueField.setOpaque(false);
				this.valueField.setBackground(OptionsDialog.PANEL_COLOR);
				OptionNode.factory.setEnabledWithFocus(this.titleLabel, false);
				OptionNode.factory.setEnabledWithFocus(this.valueField, false);
			} else {
				this.valueField.setBackground(Color.WHITE);
			}
		}

		protected final void saveSettings(BrowserSettings options) {
			// The field's value is read back with 8888 passed as the second argument to
			// getDocumentValue.
			options.portSSL = OptionNode.factory
					.getDocumentValue(this.valueField, 8888);
		}

		protected final void loadChildren(BrowserSettings options) {
			OptionNode.factory.setDocumentValue(this.valueField, options.portSSL);
		}

		public final boolean anyChanged(BrowserSettings options) {
			// Only portSSL is compared, because it is the only value this page saves.
			this.checked = (((BrowserSettings) OptionNode.settings).portSSL != options.portSSL);
			return this.checked;
		}

		public final void refreshChildren() {
			OptionNode.factory.setTextKey(this.textPane, 754);
			OptionNode.factory.setLabelKeyTip(this.titleLabel, 753, 752);
			OptionNode.factory.setFieldKeys(this.valueField, 752, 753);
			this.leftPanel.setTitle(751, 751);
			OptionNode.factory.setTextKey(this.httpsArea, 760);
			this.rightPanel.setTitle(788, 788);
			// The help text key is whatever GroupNode.getLicenseLevel() returns, not a fixed key.
			OptionNode.factory.setTextKey(this.helpArea, GroupNode.getLicenseLevel());
		}

		public final boolean shouldExpand() {
			// Whether the page expands is tied to personalMode, not to the evaluationMode that
			// controls the layout.
			return LicenseManager.personalMode;
		}

		public final int getLabelKey() {
			return 756;
		}

		public final String toString() {
			return Messages.get(757);
		}

		public final int getTooltipKey() {
			return 755;
		}

		public final Object getValue() {
			return (LicenseManager.enterpriseMode) ? "https" : "proxyServer";
		}
	}
