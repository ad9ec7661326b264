/*
 * Options page that shows an explanatory text pane above a single button and stores no settings:
 * saving and loading do nothing, and anyChanged always returns false. The button is created in
 * layoutPanel with a listener that wraps this page, so actionButton stays null until layoutPanel
 * has run. refreshChildren and refresh only set texts and the enabled state on widgets that
 * layoutPanel built.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import javax.swing.JButton;

public final class ActionPanel extends OptionsPage implements Refreshable {
		JButton actionButton;
		private final GeneralNode owner;
		
		public ActionPanel(GeneralNode owner) {
			super(owner);
			this.owner = owner;
		}
	
		protected final void layoutPanel() {
			this.actionButton = OptionNode.factory
					.newButton(new InvokeLaterListener(this));
			CellConstraints constraints = new CellConstraints();
			// A single growing column holds two preferred-height rows, the text pane and then the
			// button.
			FormLayout layout = new FormLayout("p:g", "p, p");
			this.panel.setLayout(layout);
			this.panel.add(this.textPane, constraints.xy(1, 1));
			// "c, f" centers the button horizontally instead of stretching it across the growing
			// column.
			this.panel.add(this.actionButton, constraints.xy(1, 2, "c, f"));
		}
	
		protected final void saveSettings(BrowserSettings options) {
		}
	
		protected final void loadChildren(BrowserSettings options) {
		}
	
		public final boolean anyChanged(BrowserSettings options) {
			return false;
		}
	
		public final void refreshChildren() {
			OptionNode.factory.setTextKey(this.textPane, 696);
			OptionNode.factory.setButtonKey(this.actionButton, 695);
		}
	
		public final int getLabelKey() {
			return 699;
		}
		
		public final String toString() {
			return Messages.get(698);
		}
	
		public final int getTooltipKey() {
			return 697;
		}
	
		public final Object getValue() {
			return PageNames.installationPage;
		}
	
		/**
		 * Re-enables the button and its focus each time the page is refreshed.
		 */
		public final void refresh() {
			OptionNode.factory.setEnabledWithFocus(this.actionButton, true);
		}

		// Gives the button's listener access to the owning node.
		static GeneralNode ownerOf(ActionPanel panel) {
			return panel.owner;
		}
	}
