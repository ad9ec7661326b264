package unnamed;

import java.awt.event.ActionEvent;
import java.util.Enumeration;

import javax.swing.JFrame;
import javax.swing.tree.TreeNode;

/**
 * The program's preferences dialog. The pages load from AppConfig.INSTANCE; apply writes them back
 * into it, and OK also saves it to the option file. Closing hands the dialog back to the main
 * frame.
 */
final class PreferencesDialog extends OptionsDialog {

	private BrowserSettings settings = new BrowserSettings();

	private boolean modified = false;

	/**
	 * Builds, places and shows the dialog; the caller then selects the page to show.
	 */
	PreferencesDialog(final JFrame owner, final WindowBounds bounds) {
		super(owner);

		initComponents();
		refreshState();
		placeWindow(bounds);

		// The divider is set both before and after showing, since a proportional location has no
		// effect until the pane has a size.
		splitPane.setDividerLocation(0.25);

		tree.grabFocus();

		setVisible(true);

		splitPane.setDividerLocation(0.2);
	}

	/**
	 * Shows the page answering the id and returns it.
	 */
	public final Object select(final int id) {

		return selectNode(id);
	}

	public final void actionPerformed(final ActionEvent e) {

		if (okButton == e.getSource()) {

			// Pending edits are applied before the settings are saved.
			if (modified) onApply();

			new OptionsStore().saveOptions(localizer);

			close();

		} else super.actionPerformed(e);
	}

	protected final TreeNode createRoot() {

		// A bare container: no editor, no value, and -1 for every message key.
		return new GroupNode(this) {
			{
				children = new GroupNode[] {

					new GeneralNode(PreferencesDialog.this),
					new MainWindow(PreferencesDialog.this),
					new SearchPanel(PreferencesDialog.this),
					new UpdatePanel(PreferencesDialog.this)
				};
			}

			public final boolean hasEditor() {
				return false;
			}

			public final Object getValue() {
				return null;
			}

			public final int getLabelKey() {
				return -1;
			}

			public final int getTooltipKey() {
				return -1;
			}

			public final int getTitleKey() {
				return -1;
			}
		};
	}

	/**
	 * Recomputes the modified flag across all page groups and enables buttons to match.
	 */
	public final void refresh() {

		if (!updating) return;

		modified = false;

		for (final Enumeration e = ((TreeNode)tree.getModel().getRoot()).children(); e.hasMoreElements(); ) {

			if (((PanelGroup)e.nextElement()).anyChanged(settings)) modified = true;
		}

		setButtonsEnabled(modified);
	}

	protected final String[] getHelpKeys() {

		return PageNames.optionPage;
	}

	/**
	 * Reloads every built page from the program settings, dropping the edits.
	 */
	protected final void onRevert() {

		updating = false;

		for (final Enumeration e = ((TreeNode)tree.getModel().getRoot()).children(); e.hasMoreElements(); ) {

			final PanelGroup group = (PanelGroup)e.nextElement();
			group.loadChildren(localizer);
			group.setChecked(false);
		}

		modified = false;
		setButtonsEnabled(modified);
		updating = true;
	}

	/**
	 * Writes every built page into the program settings and unchecks all groups.
	 */
	protected final void onApply() {

		for (final Enumeration e = ((TreeNode)tree.getModel().getRoot()).children(); e.hasMoreElements(); ) {

			final PanelGroup group = (PanelGroup)e.nextElement();
			group.saveChildren(localizer);
			group.setChecked(false);
		}
		localizer.resetSettings();

		modified = false;
		setButtonsEnabled(modified);
	}

	public final void refreshState() {

		setTitle(Messages.get(796));

		super.refreshState();
	}

	public final void close() {

		super.close();

		((MainFrame) MessageSink.instance).hideSelector();
	}
}
