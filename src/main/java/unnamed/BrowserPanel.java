/*
 * Options page for the browser program path and an optional start page. layoutPanel builds the
 * widgets. The text fields report edits through the dialog's documentListener, while the browse
 * button and the check box report to actionPerformed here. loadChildren copies a BrowserSettings
 * into the widgets and saveSettings copies them back. anyChanged compares the stored
 * OptionNode.settings against a candidate BrowserSettings and keeps the result in checked.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JTextField;

final class BrowserPanel extends OptionsPage implements ActionListener {
		private JLabel pathLabel;
		private JLabel homeLabel;
		private JTextField pathField;
		private JTextField homeField;
		private JCheckBox homeEnabledBox;
		private JButton browseButton;
		private final GeneralNode owner;
		
		BrowserPanel(GeneralNode owner) {
			super(owner);
			this.owner = owner;
		}
		
		public final void actionPerformed(ActionEvent event) {
			Object source = event.getSource();
			
			if (browseButton == source) {
				JFileChooser chooser = new JFileChooser();

				// The current path text may not name a usable directory, so any exception while
				// seeding the chooser is swallowed and the dialog still opens.
				try {
					chooser.setCurrentDirectory(new File(OptionNode.factory.getTrimmedText(pathField)));
				} catch (Exception exception) {}

				chooser.setDialogTitle(Messages.get(725));
				chooser.setDialogType(JFileChooser.OPEN_DIALOG);
				chooser.setFileSelectionMode(JFileChooser.FILES_AND_DIRECTORIES);
				chooser.setMultiSelectionEnabled(false);

				// Only an approved selection overwrites the path field; cancelling leaves it
				// unchanged.
				if (chooser.showOpenDialog(this.owner.dialog) == JFileChooser.APPROVE_OPTION) {
					this.pathField.setText(chooser.getSelectedFile().toString());
				}
			} else {
				this.updateEnabled();
			}

			// Runs after both branches, so the dialog refreshes after a browse as well as after a
			// toggle.
			this.owner.dialog.refresh();
		}

		protected final void layoutPanel() {
			this.pathField = OptionNode.factory.newTextField(this.owner.dialog.documentListener);
			this.pathLabel = new JLabel();
			this.pathLabel.setForeground(Color.BLACK);
			this.pathLabel.addMouseListener(new CheckBoxFocusListener(this.pathField));
			this.browseButton = OptionNode.factory.newButton(this);
			this.homeEnabledBox = OptionNode.factory.newCheckBox(this);
			this.homeField = OptionNode.factory.newTextField(this.owner.dialog.documentListener);
			this.homeLabel = new JLabel();
			this.homeLabel.setForeground(Color.BLACK);
			this.homeLabel.addMouseListener(new CheckBoxFocusListener(this.homeField));
			// The columns are label, gap, growing field, gap and browse button. The rows are intro
			// text, path row, a 10dlu gap, the check box, a 2dlu gap and the home row.
			FormLayout layout = new FormLayout("p, 4dlu, p:g, 4dlu, p:none", "p, p, 10dlu, p, 2dlu, p");
			// Rows 2, 4 and 6 are grouped, so the path row, the check box row and the home row get
			// equal height.
			layout.setRowGroups(new int[][] { { 2, 4, 6 } });
			this.panel.setLayout(layout);
			CellConstraints constraints = new CellConstraints();
			this.panel.add(this.textPane, constraints.xyw(1, 1, 5));
			this.panel.add(this.pathLabel, constraints.xy(1, 2));
			this.panel.add(this.pathField, constraints.xy(3, 2));
			this.panel.add(this.browseButton, constraints.xy(5, 2));
			this.panel.add(this.homeEnabledBox, constraints.xyw(1, 4, 5));
			this.panel.add(this.homeLabel, constraints.xy(1, 6));
			// The home field spans columns 3 to 5 because that row has no browse button.
			this.panel.add(this.homeField, constraints.xyw(3, 6, 3));
		}

		protected final void saveSettings(BrowserSettings options) {
			// loadChildren turns a null browserProgram back into an empty field, so the value
			// survives a load and save round trip.
			options.browserProgram = OptionNode.factory.getTrimmedOrNull(this.pathField);
			options.isBrowserStart = this.homeEnabledBox.isSelected();
			String url = OptionNode.factory.getTrimmedText(this.homeField);
			// An empty field is saved as "about:blank", so startPage is never stored empty from
			// this page.
			options.startPage = (url.length() > 0) ? url : "about:blank";
		}

		protected final void loadChildren(BrowserSettings options) {
			this.homeEnabledBox.setSelected(options.isBrowserStart);
			this.pathField.setText((options.browserProgram != null) ? options.browserProgram : "");
			// A null startPage is shown as "about:blank", the same text saveSettings writes for an
			// empty field.
			this.homeField.setText((options.startPage != null) ? options.startPage : "about:blank");
			// setSelected does not fire an action event, so the enabled state is updated by hand
			// after loading.
			this.updateEnabled();
		}

		public final boolean anyChanged(BrowserSettings options) {
			// Any one of the three fields differing marks the page as changed.
			this.checked = Comparisons.differsStrings(OptionNode.settings.browserProgram, options.browserProgram)
					|| OptionNode.settings.isBrowserStart != options.isBrowserStart
					|| Comparisons.differsStrings(OptionNode.settings.startPage, options.startPage);
			return this.checked;
		}

		private void updateEnabled() {
			// The home field and its label follow the check box, for example a cleared box
			// disables both.
			boolean enabled = this.homeEnabledBox.isSelected();
			OptionNode.factory.setEnabledWithFocus(this.homeField, enabled);
			OptionNode.factory.setEnabledWithFocus(this.homeLabel, enabled);
		}

		public final void refreshChildren() {
			// The intro text is message 729, formatted with the domain name and
			// LicenseManager.displayName as its two arguments.
			OptionNode.factory.setTextAndAccessible(this.textPane, Messages.format(729,
					new String[] { OptionNode.settings.getDomainName(), LicenseManager.displayName }));
			OptionNode.factory.setLabelKeyTip(this.pathLabel, 727, 730);
			OptionNode.factory.setFieldKeys(this.pathField, 730, 727);
			OptionNode.factory.setButtonKey(this.browseButton, 726);
			OptionNode.factory.setButtonKeysNoTip(this.homeEnabledBox, 724, 728);
			OptionNode.factory.setLabelKeyTip(this.homeLabel, 723, 728);
			OptionNode.factory.setFieldKeys(this.homeField, 728, 723);
		}

		public final int getLabelKey() {
			return 731;
		}

		public final int getTooltipKey() {
			return 730;
		}

		public final Object getValue() {
			return "browser";
		}
	}
