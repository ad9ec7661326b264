/*
 * Options page that chooses languageIndex with a group of two radio buttons. The buttons are built
 * by the factory with the dialog's refreshAction and are stacked in a transparent inner panel
 * above a titled help panel. saveSettings stores the index of the selected button, loadChildren
 * selects a button, and anyChanged compares only languageIndex.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JEditorPane;
import javax.swing.JPanel;
import javax.swing.JRadioButton;

final class LanguagePanel extends OptionsPage {
		private JRadioButton[] languageButtons;
		private TitledPanel bottomPanel;
		private JEditorPane languageHelp;
		private final GeneralNode owner;
		
		LanguagePanel(GeneralNode owner) {
			super(owner);
			this.owner = owner;
		}
		
		protected final void layoutPanel() {
			// The group is created with a count of 2, and only indexes 0 and 1 are used below.
			this.languageButtons = OptionNode.factory.newRadioGroup(2, this.owner.dialog.refreshAction);
			this.languageHelp = OptionNode.factory.newEditorPane(false, 0, 0);
			CellConstraints constraints = new CellConstraints();
			FormLayout layout = new FormLayout("p", "p, 3dlu, p");
			// The non-opaque inner panel stacks the two buttons with a 3dlu gap and fills one cell
			// of the outer row 2.
			JPanel panel = new JPanel(layout);
			panel.setOpaque(false);
			panel.add(this.languageButtons[0], constraints.xy(1, 1));
			panel.add(this.languageButtons[1], constraints.xy(1, 3));
			layout = new FormLayout("p:g", "p");
			this.bottomPanel = new TitledPanel(layout);
			this.bottomPanel.add(this.languageHelp, constraints.xy(1, 1));
			layout = new FormLayout("p", "p, p, 15dlu, p");
			this.panel.setLayout(layout);
			this.panel.add(this.textPane, constraints.xy(1, 1));
			this.panel.add(panel, constraints.xy(1, 2));
			this.panel.add(this.bottomPanel, constraints.xy(1, 4));
		}

		protected final void saveSettings(BrowserSettings options) {
			// The selected button's position in the array becomes the stored index, for example
			// the second button gives 1.
			options.languageIndex = OptionNode.factory
					.selectedIndex(this.languageButtons);
		}

		protected final void loadChildren(BrowserSettings options) {
			// The button is chosen by options.getDepth(), not by languageIndex. The value must be
			// 0 or 1, or the array access throws.
			this.languageButtons[options.getDepth()].setSelected(true);
		}

		public final boolean anyChanged(BrowserSettings options) {
			// Compares the stored languageIndex against the candidate's, and keeps the result in
			// checked.
			this.checked = (((BrowserSettings) OptionNode.settings).languageIndex != options.languageIndex);
			return this.checked;
		}

		public final void refreshChildren() {
			OptionNode.factory.setTextKey(this.textPane, 720);
			OptionNode.factory.setButtonKey(this.languageButtons[0], 717);
			OptionNode.factory.setButtonKey(this.languageButtons[1], 718);
			this.bottomPanel.setTitle(751, 751);
			OptionNode.factory.setTextKey(this.languageHelp, 719);
		}

		public final int getLabelKey() {
			return 722;
		}

		public final int getTooltipKey() {
			return 721;
		}

		public final Object getValue() {
			return "language";
		}
	}
