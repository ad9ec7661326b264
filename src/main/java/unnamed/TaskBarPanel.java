/*
 * Options page for two tray settings: showing an icon and hiding the window. showIconBox reports
 * to this panel, so toggling it re-evaluates whether autoHideBox is enabled before the dialog
 * refreshes. autoHideBox reports straight to the dialog's refreshAction. Labels and help text are
 * chosen by Platform2.taskBarSupported and Platform2.richHelp.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.JCheckBox;
import javax.swing.JEditorPane;

final class TaskBarPanel extends OptionsPage implements ActionListener {
		private JCheckBox showIconBox;
		private JCheckBox autoHideBox;
		private TitledPanel bottomPanel;
		private JEditorPane taskBarHelp;
		private final GeneralNode owner;
		
		TaskBarPanel(GeneralNode owner) {
			super(owner);
			this.owner = owner;
		}
		
		/**
		 * Only showIconBox is registered with this listener, so any event means the icon choice
		 * changed.
		 */
		public final void actionPerformed(ActionEvent event) {
			this.updateEnabled();
			this.owner.dialog.refresh();
		}

		protected final void layoutPanel() {
			this.showIconBox = OptionNode.factory.newCheckBox(this);
			this.showIconBox.setVerticalTextPosition(JCheckBox.TOP);
			this.autoHideBox = OptionNode.factory
					.newCheckBox(this.owner.dialog.refreshAction);
			this.autoHideBox.setVerticalTextPosition(JCheckBox.TOP);
			this.taskBarHelp = OptionNode.factory.newEditorPane(false, 0, 0);
			CellConstraints constraints = new CellConstraints();
			FormLayout layout = new FormLayout("p:g", "p");
			this.bottomPanel = new TitledPanel(layout);
			this.bottomPanel.add(this.taskBarHelp, constraints.xy(1, 1));
			// The first column is a 10dlu indent. autoHideBox occupies only column 2, so it sits
			// indented under showIconBox.
			layout = new FormLayout("10dlu, p:g", "p, p, 3dlu, p, 10dlu, p");
			this.panel.setLayout(layout);
			this.panel.add(this.textPane, constraints.xyw(1, 1, 2));
			this.panel.add(this.showIconBox, constraints.xyw(1, 2, 2));
			this.panel.add(this.autoHideBox, constraints.xy(2, 4));
			this.panel.add(this.bottomPanel, constraints.xyw(1, 6, 2));
		}

		protected final void saveSettings(BrowserSettings options) {
			options.isTrayIcon = this.showIconBox.isSelected();
			options.isIconified = this.autoHideBox.isSelected();
		}

		protected final void loadChildren(BrowserSettings options) {
			this.showIconBox.setSelected(options.isTrayIcon);
			this.autoHideBox.setSelected(options.isIconified);
			// setSelected fires no action event, so the enabled state is recomputed explicitly
			// after loading.
			this.updateEnabled();
		}

		private void updateEnabled() {
			// enableAuth is read from the stored OptionNode.settings, not from this page. For
			// example, with enableAuth true, taskBarSupported true and showIconBox cleared, the
			// icon box is enabled and the hide box is disabled.
			boolean enabled = OptionNode.settings.enableAuth
					&& (Platform2.newPlatform || Platform2.taskBarSupported);
			OptionNode.factory.setEnabledWithFocus(this.showIconBox, enabled);
			OptionNode.factory.setEnabledWithFocus(this.autoHideBox, enabled
					&& this.showIconBox.isSelected());
		}

		public final boolean anyChanged(BrowserSettings options) {
			this.checked = OptionNode.settings.isTrayIcon != options.isTrayIcon
					|| OptionNode.settings.isIconified != options.isIconified;
			return this.checked;
		}

		public final void refreshChildren() {
			// Both the intro text and the icon box label switch keys on taskBarSupported.
			OptionNode.factory.setTextKey(this.textPane,
					Platform2.taskBarSupported ? 710 : 711);
			OptionNode.factory.setButtonKey(this.showIconBox,
					Platform2.taskBarSupported ? 708 : 709);
			OptionNode.factory.setButtonKey(this.autoHideBox, 707);
			this.bottomPanel.setTitle(751, 751);
			OptionNode.factory.setTextKey(this.taskBarHelp, Platform2.richHelp ? 705
					: 706);
		}

		public final int getLabelKey() {
			// The tree label also depends on taskBarSupported, which keeps it consistent with the
			// texts set above.
			return Platform2.taskBarSupported ? 713 : 714;
		}

		public final int getTooltipKey() {
			return 712;
		}

		public final Object getValue() {
			return "taskBar";
		}
	}
