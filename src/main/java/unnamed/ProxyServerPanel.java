/*
 * Options page for the proxy host and port. The host field uses a SafeNameDocument, and the port
 * field uses an IntegerDocument seeded with the stored proxyPort. Both fields notify the dialog's
 * documentListener. In evaluation mode, a second help panel is appended and only the host label
 * and field are disabled, so the port stays editable. saveSettings replaces an empty host with a
 * fixed address, and anyChanged compares both host and port.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import java.awt.Color;

import javax.swing.JEditorPane;
import javax.swing.JLabel;
import javax.swing.JTextField;

final class ProxyServerPanel extends OptionsPage implements
		AdvancedOptionsPage {
		private JLabel hostLabel;
		private JLabel portLabel;
		private JTextField hostField;
		private JTextField portField;
		private TitledPanel leftPanel;
		private JEditorPane hostHelp;
		private TitledPanel rightPanel;
		private JEditorPane portHelp;
		private final GeneralNode owner;
		
		ProxyServerPanel(GeneralNode owner) {
			super(owner);
			this.owner = owner;
		}
		
		protected final void layoutPanel() {
			
			hostField = OptionNode.factory.newTextFieldListened(new SafeNameDocument(), null, 15,
					this.owner.dialog.documentListener);
			hostLabel = new JLabel();
			hostLabel.setForeground(Color.BLACK);
			hostLabel.addMouseListener(new CheckBoxFocusListener(hostField));
			
			// The port document starts from the stored proxyPort, and edits go through the shared
			// documentListener.
			portField = OptionNode.factory.newTextFieldListened(new IntegerDocument(
					OptionNode.settings.proxyPort), null, 5, this.owner.dialog.documentListener);
			portLabel = new JLabel();
			portLabel.setForeground(Color.BLACK);
			portLabel.addMouseListener(new CheckBoxFocusListener(portField));
			
			hostHelp = OptionNode.factory.newEditorPane(false, 0, 0);
			portHelp = OptionNode.factory.newEditorPane(false, 0, 0);
			CellConstraints constraints = new CellConstraints();
			
			FormLayout layout = new FormLayout("p:g", "p");
			leftPanel = new TitledPanel(layout);
			leftPanel.add(hostHelp, constraints.xy(1, 1));
			
			layout = new FormLayout("p:g", "p");
			rightPanel = new TitledPanel(layout);
			rightPanel.add(portHelp, constraints.xy(1, 1));
			
			// The columns are host label, gap, growing host field, gap, port label, gap and port
			// field. The intro text and the left panel span all seven columns.
			layout = new FormLayout("p, 3dlu, p:g, 4dlu, p, 3dlu, p:n", "p, p, 15dlu, p");
			panel.setLayout(layout);
			panel.add(textPane, constraints.xyw(1, 1, 7));
			panel.add(hostLabel, constraints.xy(1, 2));
			panel.add(hostField, constraints.xy(3, 2));
			panel.add(portLabel, constraints.xy(5, 2));
			panel.add(portField, constraints.xy(7, 2));
			panel.add(leftPanel, constraints.xyw(1, 4, 7));
			
			// The three appended rows provide row 6 for the right panel and the spacing around it.
			if (LicenseManager.evaluationMode) {
				layout.appendRow(RowSpec.decode("15dlu"));
				layout.appendRow(RowSpec.decode("p"));
				layout.appendRow(RowSpec.decode("3dlu"));
				panel.add(rightPanel, constraints.xyw(1, 6, 7));
				
				// Only the host controls are disabled, and the port label and field stay editable.
				OptionNode.factory.setEnabledWithFocus(hostLabel, false);
				OptionNode.factory.setEnabledWithFocus(hostField, false);
			}
		}

		protected final void saveSettings(BrowserSettings options) {
			options.proxyHost = hostField.getText().trim();
			
			if (options.proxyHost.length() == 0) {
				options.proxyHost = "127.0.0.1";
			}

			// The port is read back from its document with 8080 passed as the second argument.
			options.proxyPort = OptionNode.factory.getDocumentValue(portField, 8080);
		}

		protected final void loadChildren(BrowserSettings options) {
			// JTextComponent.setText clears the field when given null, so a null proxyHost shows
			// as empty.
			hostField.setText(options.proxyHost);
			OptionNode.factory.setDocumentValue(portField, options.proxyPort);
		}

		public final boolean anyChanged(BrowserSettings options) {
			// The host is compared as a string and the port as an int. Either difference sets
			// checked.
			this.checked = Comparisons.differsStrings(OptionNode.settings.proxyHost,
					options.proxyHost)
					|| OptionNode.settings.proxyPort != options.proxyPort;
			return this.checked;
		}

		public final void refreshChildren() {
			OptionNode.factory.setTextKey(this.textPane, 761);
			OptionNode.factory.setLabelKeyTip(this.hostLabel, 759, 762);
			OptionNode.factory.setFieldKeys(this.hostField, 762, 759);
			OptionNode.factory.setLabelKeyTip(this.portLabel, 758, 762);
			OptionNode.factory.setFieldKeys(this.portField, 762, 758);
			this.leftPanel.setTitle(751, 751);
			OptionNode.factory.setTextKey(this.hostHelp, 760);
			this.rightPanel.setTitle(788, 788);
			OptionNode.factory.setTextKey(this.portHelp, GroupNode
					.getLicenseLevel());
		}

		public final int getLabelKey() {
			return 763;
		}

		public final int getTooltipKey() {
			return 762;
		}

		public final Object getValue() {
			return "proxyServer";
		}
	}
