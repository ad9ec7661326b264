package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;

/**
 * Three checkboxes; outside personal mode they are shown disabled and a license help panel is
 * added.
 */
final class LogPanel extends OptionsPage {
		private JCheckBox enabledBox;
		private JCheckBox headersBox;
		private JCheckBox bodiesBox;
		private TitledPanel leftPanel;
		private JEditorPane logEditor;
		private TitledPanel rightPanel;
		private JEditorPane logHelp;
		private final GeneralNode owner;
		
		LogPanel(GeneralNode owner) {
			super(owner);
			this.owner = owner;
		}
		
		protected final void layoutPanel() {
			this.headersBox = OptionNode.factory
					.newCheckBox(this.owner.dialog.refreshAction);
			// Text aligned to the top so multi-line labels start level with the box.
			this.headersBox.setVerticalTextPosition(JCheckBox.TOP);
			this.bodiesBox = OptionNode.factory
					.newCheckBox(this.owner.dialog.refreshAction);
			this.bodiesBox.setVerticalTextPosition(JCheckBox.TOP);
			this.enabledBox = OptionNode.factory
					.newCheckBox(this.owner.dialog.refreshAction);
			this.enabledBox.setVerticalTextPosition(JCheckBox.TOP);
			this.logEditor = OptionNode.factory.newEditorPane(false, 0, 0);
			this.logHelp = OptionNode.factory.newEditorPane(false, 0, 0);
			CellConstraints constraints = new CellConstraints();
			FormLayout layout = new FormLayout("p:g", "p");
			this.leftPanel = new TitledPanel(layout);
			this.leftPanel.add(this.logEditor, constraints.xy(1, 1));
			layout = new FormLayout("p:g", "p");
			this.rightPanel = new TitledPanel(layout);
			this.rightPanel.add(this.logHelp, constraints.xy(1, 1));
			layout = new FormLayout("p", "p, p, 3dlu, p, 3dlu, p, 15dlu, p");
			// The three checkbox rows share one height.
			layout.setRowGroups(new int[][] { { 2, 4, 6 } });
			this.panel.setLayout(layout);
			this.panel.add(this.textPane, constraints.xy(1, 1));
			this.panel.add(this.headersBox, constraints.xy(1, 2));
			this.panel.add(this.bodiesBox, constraints.xy(1, 4));
			this.panel.add(this.enabledBox, constraints.xy(1, 6));
			this.panel.add(this.leftPanel, constraints.xy(1, 8));
			// Row 10 in the add below exists only after these three rows are appended; the order
			// of appends matters.
			if (!LicenseManager.personalMode) {
				layout.appendRow(RowSpec.decode("15dlu"));
				layout.appendRow(RowSpec.decode("p"));
				layout.appendRow(RowSpec.decode("3dlu"));
				this.panel.add(this.rightPanel, constraints.xy(1, 10));
				// Disabled boxes still load and save their values, so stored settings are kept
				// unchanged.
				OptionNode.factory.setEnabledWithFocus(this.headersBox, false);
				OptionNode.factory.setEnabledWithFocus(this.bodiesBox, false);
				OptionNode.factory.setEnabledWithFocus(this.enabledBox, false);
			}
		}

		protected final void saveSettings(BrowserSettings options) {
			// Field names do not follow the checkbox names: headersBox is isDisplayStatistic, bodiesBox
			// is isDisplayProtocol, enabledBox is isClientServerFrame.
			options.isDisplayStatistic = this.headersBox.isSelected();
			options.isDisplayProtocol = this.bodiesBox.isSelected();
			options.isClientServerFrame = this.enabledBox.isSelected();
		}

		protected final void loadChildren(BrowserSettings options) {
			this.headersBox.setSelected(options.isDisplayStatistic);
			this.bodiesBox.setSelected(options.isDisplayProtocol);
			this.enabledBox.setSelected(options.isClientServerFrame);
		}

		public final boolean anyChanged(BrowserSettings options) {
			// Change is reported if any of the three flags differs from the global settings.
			this.checked = OptionNode.settings.isDisplayStatistic != options.isDisplayStatistic
					|| OptionNode.settings.isDisplayProtocol != options.isDisplayProtocol
					|| OptionNode.settings.isClientServerFrame != options.isClientServerFrame;
			return this.checked;
		}

		public final void refreshChildren() {
			OptionNode.factory.setTextKey(this.textPane, 790);
			OptionNode.factory.setButtonKey(this.headersBox, 784);
			OptionNode.factory.setButtonKey(this.bodiesBox, 783);
			OptionNode.factory.setButtonKey(this.enabledBox, 782);
			this.leftPanel.setTitle(751, 751);
			OptionNode.factory.setTextKey(this.logEditor, 789);
			this.rightPanel.setTitle(788, 788);
			OptionNode.factory.setTextKey(this.logHelp, GroupNode
					.getLicenseLevel());
		}

		public final boolean shouldExpand() {
			// Expands only in personal mode, the same mode in which the boxes stay enabled.
			return LicenseManager.personalMode;
		}

		public final int getLabelKey() {
			return 792;
		}

		public final int getTooltipKey() {
			return 791;
		}

		public final Object getValue() {
			return "log";
		}
	}
