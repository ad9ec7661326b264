/*
 * Options page with three check boxes for the statistic, protocol and client-server-frame display
 * flags. Each box uses the dialog's refreshAction, and the boxes sit above a titled help panel.
 * Unless personalMode is set, layoutPanel appends a second help panel and disables all three
 * boxes, so they show the loaded values without allowing edits. loadChildren, saveSettings and
 * anyChanged each handle the same three flags.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;
import com.jgoodies.forms.layout.RowSpec;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;

final class LogPanel extends OptionsPage {
		private JCheckBox clientServerFrameBox;
		private JCheckBox statisticBox;
		private JCheckBox protocolBox;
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
			this.statisticBox = OptionNode.factory
					.newCheckBox(this.owner.dialog.refreshAction);
			// Top text position keeps the box aligned with the first line when a label wraps to
			// several lines.
			this.statisticBox.setVerticalTextPosition(JCheckBox.TOP);
			this.protocolBox = OptionNode.factory
					.newCheckBox(this.owner.dialog.refreshAction);
			this.protocolBox.setVerticalTextPosition(JCheckBox.TOP);
			this.clientServerFrameBox = OptionNode.factory
					.newCheckBox(this.owner.dialog.refreshAction);
			this.clientServerFrameBox.setVerticalTextPosition(JCheckBox.TOP);
			this.logEditor = OptionNode.factory.newEditorPane(false, 0, 0);
			this.logHelp = OptionNode.factory.newEditorPane(false, 0, 0);
			CellConstraints constraints = new CellConstraints();
			FormLayout layout = new FormLayout("p:g", "p");
			this.leftPanel = new TitledPanel(layout);
			this.leftPanel.add(this.logEditor, constraints.xy(1, 1));
			layout = new FormLayout("p:g", "p");
			this.rightPanel = new TitledPanel(layout);
			this.rightPanel.add(this.logHelp, constraints.xy(1, 1));
			// The rows are intro text, three box rows separated by 3dlu gaps, a 15dlu gap and the
			// left titled panel in row 8.
			layout = new FormLayout("p", "p, p, 3dlu, p, 3dlu, p, 15dlu, p");
			// Grouping rows 2, 4 and 6 gives the three check boxes equal row heights.
			layout.setRowGroups(new int[][] { { 2, 4, 6 } });
			this.panel.setLayout(layout);
			this.panel.add(this.textPane, constraints.xy(1, 1));
			this.panel.add(this.statisticBox, constraints.xy(1, 2));
			this.panel.add(this.protocolBox, constraints.xy(1, 4));
			this.panel.add(this.clientServerFrameBox, constraints.xy(1, 6));
			this.panel.add(this.leftPanel, constraints.xy(1, 8));
			// This page tests personalMode, while the proxy pages test evaluationMode. The
			// appended 15dlu, p and 3dlu rows create row 10 for the right panel.
			if (!LicenseManager.personalMode) {
				layout.appendRow(RowSpec.decode("15dlu"));
				layout.appendRow(RowSpec.decode("p"));
				layout.appendRow(RowSpec.decode("3dlu"));
				this.panel.add(this.rightPanel, constraints.xy(1, 10));
				// Disabled boxes still receive values in loadChildren, so saving writes back the
				// loaded flags unchanged.
				OptionNode.factory.setEnabledWithFocus(this.statisticBox, false);
				OptionNode.factory.setEnabledWithFocus(this.protocolBox, false);
				OptionNode.factory.setEnabledWithFocus(this.clientServerFrameBox, false);
			}
		}

		protected final void saveSettings(BrowserSettings options) {
			options.isDisplayStatistic = this.statisticBox.isSelected();
			options.isDisplayProtocol = this.protocolBox.isSelected();
			options.isClientServerFrame = this.clientServerFrameBox.isSelected();
		}

		protected final void loadChildren(BrowserSettings options) {
			this.statisticBox.setSelected(options.isDisplayStatistic);
			this.protocolBox.setSelected(options.isDisplayProtocol);
			this.clientServerFrameBox.setSelected(options.isClientServerFrame);
		}

		public final boolean anyChanged(BrowserSettings options) {
			// Any one of the three flags differing between stored and candidate settings marks the
			// page changed.
			this.checked = OptionNode.settings.isDisplayStatistic != options.isDisplayStatistic
					|| OptionNode.settings.isDisplayProtocol != options.isDisplayProtocol
					|| OptionNode.settings.isClientServerFrame != options.isClientServerFrame;
			return this.checked;
		}

		public final void refreshChildren() {
			OptionNode.factory.setTextKey(this.textPane, 790);
			OptionNode.factory.setButtonKey(this.statisticBox, 784);
			OptionNode.factory.setButtonKey(this.protocolBox, 783);
			OptionNode.factory.setButtonKey(this.clientServerFrameBox, 782);
			this.leftPanel.setTitle(751, 751);
			OptionNode.factory.setTextKey(this.logEditor, 789);
			this.rightPanel.setTitle(788, 788);
			// The help text key comes from GroupNode.getLicenseLevel() rather than a fixed key.
			OptionNode.factory.setTextKey(this.logHelp, GroupNode
					.getLicenseLevel());
		}

		public final boolean shouldExpand() {
			// The expand flag uses the same personalMode test that keeps the check boxes editable.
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
