/*
 * Options dialog for named settings sets, with a combo of sets and copy, rename and delete buttons
 * placed above the options tree. The constructor builds the components, selects the combo's
 * current set and loads it into every top-level page through onRevert. Page edits arrive through
 * refresh, which sets the modified flag and button states; OK first writes pending edits into
 * currentSet, then saves it to config/surfSet/<name>.surfSet under localizer.tempDir and closes.
 * Copy, rename and delete change setList and those files, then reselect a set. The updating flag
 * makes actionPerformed and refresh ignore events while pages are being loaded.
 */
package unnamed;

import com.jgoodies.forms.layout.CellConstraints;
import com.jgoodies.forms.layout.FormLayout;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.io.File;
import java.util.Enumeration;

import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JViewport;
import javax.swing.text.JTextComponent;
import javax.swing.tree.TreeNode;

public final class SurfSetPanel extends OptionsDialog implements AdvancedOptionsPage, ActionListener, KeyListener {

	/**
	 * Passed to each page's anyModified in refresh; this is a separate instance from currentSet.
	 */
	private Settings2 settings = new Settings2();

	private ChoiceBox setList;
	/**
	 * Position of currentSet in setList, which selectSet clamps to 0 when out of range; rename and
	 * delete remove the profile at this index.
	 */
	private int selectedIndex;
	protected Settings2 currentSet;
	private JLabel label;
	private JComboBox setCombo;
	private JButton copyButton;
	private JButton renameButton;
	private JButton deleteButton;

	/**
	 * True when any top-level page reports changes; it decides whether OK and copy write the form
	 * values into a set first.
	 */
	private boolean modified = false;

	private SetWindowHost settingsListener;

	public final void initComponents() {
		super.initComponents();

		label = new JLabel();
		setCombo = new JComboBox(setList);
		setCombo.setMaximumRowCount(20);
		setCombo.addActionListener(this);
		setCombo.addKeyListener(this);
		copyButton = factory.newButton(this);
		renameButton = factory.newButton(this);
		deleteButton = factory.newButton(this);

		// Puts a ThreeLineBorder on the container two levels above the tree's viewport; if the
		// tree is not inside such a component the cast fails and the border is simply skipped.
		try {

			((JComponent)((JViewport)tree.getParent()).getParent()).setBorder(new ThreeLineBorder());

		} catch (Exception e) {} // ok to ignore

		mf.setEnabled(!Platform2.headerDisabled);

		// Column group {5, 7, 9} gives the three buttons one common width, and min(p;70dlu) caps
		// that width at 70dlu; all controls sit in row 2 between the 2dlu spacer rows.
		final FormLayout fl = new FormLayout(
			"10dlu, p, p:g, 10dlu, min(p;70dlu), 10dlu, p, 10dlu, p, 10dlu", // margin, label, combo, gap, copy, gap, rename, gap, delete, margin
			"2dlu, p, 2dlu"); // start, center, end
		fl.setColumnGroups(new int[][] {{5, 7, 9}});
		fl.setRowGroups(new int[][] {{2}});

		final Container container = new JPanel(fl);

		final CellConstraints cc = new CellConstraints();
		container.add(label, cc.xy(2, 2));
		container.add(setCombo, cc.xy(3, 2));
		container.add(copyButton, cc.xy(5, 2));
		container.add(renameButton, cc.xy(7, 2));
		container.add(deleteButton, cc.xy(9, 2));
		getContentPane().add(container, BorderLayout.NORTH);

		// In evaluation mode the set selector and all three set buttons start disabled.
		if (LicenseManager.evaluationMode) {

			factory.setEnabledWithFocus(setCombo, false);
			factory.setEnabledWithFocus(copyButton, false);
			factory.setEnabledWithFocus(renameButton, false);
			factory.setEnabledWithFocus(deleteButton, false);
		}
	}

	/**
	 * Constructs the entire dialog.
	 */
	public SurfSetPanel(final JFrame owner, final SetWindowHost settingsListener, final ChoiceBox setList) {
		super(owner);

		this.settingsListener = settingsListener;
		this.setList = setList;

		// initComponents must run first because refreshState sets texts on the label and buttons
		// it creates, and selectSet uses setCombo.
		initComponents();
		refreshState();

		// initialize the configuration
		selectSet(setList.getSelectedIndex());
		// Sizes and places the window by the bounds the listener keeps for it.
		placeWindow(settingsListener.getWindowBounds());

		// initial selection
		selectNode(0);
		// setDividerLocation(double) works from the split pane's current size, so the call made
		// after setVisible, once the pane is shown and sized, sets the final 20% split.
		splitPane.setDividerLocation(0.25);

		tree.grabFocus();

		setVisible(true);

		splitPane.setDividerLocation(0.2);
	}

	public final void actionPerformed(final ActionEvent e) {

		// ignore preliminary events
		if (!updating) return;

		final Object source = e.getSource();

		if (setCombo == source) {

			// Only combo events that carry modifier flags, as a mouse pick does, switch sets here;
			// changes typed on the keyboard are handled in keyTyped.
			if (e.getModifiers() > 0) selectSet(setList.getSelectedIndex());

		} else if (okButton == source) {

			if (modified) {

				// On OK with pending edits, the form values are written into the set first, so the
				// edits are saved with it.
				onApply(); // apply changes
			}

			// Runs after any onApply, so the set that gets saved already holds the edits.
			applySelectedSet();

			close();

		} else if (copyButton == source) {

			String setName;

			// promptName returns null on cancel and otherwise the trimmed text, which may be
			// empty.
			if ((setName = promptName(currentSet.name, 1026, 1025, 1028)) != null) {

				currentSet = setList.addProfile(currentSet, setName);

				//  preserve form data
				if (modified) {

					// Pending form values are written into the set returned by addProfile, which
					// is now currentSet.
					propagateSet(currentSet);
				}

				settingsListener.process(currentSet);

				applySelectedSet();
				// The new set's position is looked up by its toString name before it is selected.
				selectSet(setList.indexOfName(currentSet.toString()));
			}

		} else if (renameButton == source) {

			final String oldValue = currentSet.name;
			String newValue;

			// Renames only when the entered name is non-empty and differs from the current one.
			if ((newValue = promptName(oldValue, 1022, 1021, 1024)) != null &&
				newValue.length() > 0 && !oldValue.equals(newValue)) {

				// The old profile is removed and the set is re-added under the new name; then the
				// old name's file is deleted and the set is saved under the new name.
				setList.removeProfile(selectedIndex);

				currentSet = setList.addProfile(currentSet, newValue);
				new File(localizer.tempDir, new StringBuffer(40).append("config/surfSet/").append(oldValue).append(".surfSet").toString()).delete();
				new SurfSetConfig().saveSurfSet(currentSet);

				selectSet(setList.indexOfName(currentSet.toString()));
			}

		} else if (deleteButton == source) {

			// Deletion needs both the user's confirmation and a successful file delete; if
			// delete() returns false the profile stays in the list.
			if (factory.confirmOption((Component) this, 1018, (Object) Messages.format(1017, currentSet.name), new String[] {Messages.get(1020), Messages.get(1005)}) &&
				(new File(localizer.tempDir, new StringBuffer(40).append("config/surfSet/").append(currentSet.name).append(".surfSet").toString())).delete()) {

				setList.removeProfile(selectedIndex);
				// Selects whichever set moved into the freed slot; if the last set was removed,
				// selectSet clamps to 0, so deleting index 2 of three sets selects index 0.
				selectSet(selectedIndex);
			}

		} else super.actionPerformed(e);
	}

	private String promptName(final String value, final int title, final int question, final int yesCaption) {

		// The text field starts with the current name.
		final JTextComponent text = factory.newSelectableTextField(new AllowedCharsDocument(), value);

		if (factory.confirmOption(this, title, new Object[] {Messages.get(question), text}, new String[] {Messages.get(yesCaption), Messages.get(1005)})) {

			return text.getText().trim();
		}

		return null;
	}

	protected final TreeNode createRoot() {

		return new RootTreeNode(this);
	}

	public final void refresh() {

		// Ignored while onRevert loads the pages, so values written by loading do not count as
		// edits.
		if (!updating) return;

		modified = false;

		// There is no break, so every top-level child's anyModified is called even after one
		// reports true.
		for (final Enumeration e = ((TreeNode)tree.getModel().getRoot()).children(); e.hasMoreElements(); ) {

			if (((PanelGroup2)e.nextElement()).anyModified(settings)) modified = true;
		}

		setButtonsEnabled(modified);
	}

	protected final String[] getHelpKeys() {

		return PageNames.surfSetPage;
	}

	private void propagateSet(final Settings2 currentSet) {

		for (final Enumeration e = ((TreeNode)tree.getModel().getRoot()).children(); e.hasMoreElements(); ) {

			((PanelGroup2)e.nextElement()).writeAll(currentSet);
		}
		// Runs after every page has written into the set.
		currentSet.resetDefaults();
	}

	protected final void onRevert() {

		// Keeps refresh and actionPerformed from reacting to events the pages fire while they load
		// currentSet.
		updating = false;

		for (final Enumeration e = ((TreeNode)tree.getModel().getRoot()).children(); e.hasMoreElements(); ) {

			((PanelGroup2)e.nextElement()).loadAll(currentSet);
		}

		setButtonsEnabled(false);
		updating = true;
	}

	/**
	 * Applies the edits by writing the pages into currentSet and unchecking all groups.
	 */
	protected final void onApply() {

		// Writes the edits into currentSet, then clears the check state of every top-level group
		// before notifying the listener.
		propagateSet(currentSet);

		for (final Enumeration e = ((TreeNode)tree.getModel().getRoot()).children(); e.hasMoreElements(); ) {

			((GroupNode)e.nextElement()).setChecked(false);
		}

		modified = false;
		setButtonsEnabled(modified); // modified is false

		settingsListener.process((Object) currentSet);
	}

	private void applySelectedSet() {

		new SurfSetConfig().saveSurfSet(currentSet);

		// Node 3 must be a CacheArchivePanel or the cast throws; only when it has an editor are
		// its files copied to localizer.rootDirs, the index rebuilt and archive defaults saved.
		final CacheArchivePanel node = (CacheArchivePanel)findNode(3);

		if (node.hasEditor()) {

			localizer.rootDirs = node.getFiles();
			localizer.rebuildIndex();

			new CacheArchiveSettings().saveDefaults();
		}
	}

	private void selectSet(final int setIndex) {

		// An index of -1 (no combo selection) or one at or past the list size falls back to 0.
		selectedIndex = (setIndex >= 0 && setIndex < setList.getSize()) ?
						setIndex : 0;

		currentSet = (Settings2)setList.getElementAt(selectedIndex);

		// Keeps the combo in step when the index came from a lookup or a deletion rather than from
		// the combo.
		setCombo.setSelectedItem(currentSet);

		// update the UI components
		onRevert();

		// The pages now match currentSet after onRevert, so there are no pending edits.
		modified = false;
		setButtonsEnabled(modified);

		settingsListener.process(currentSet);
	}

	public final void setButtonsEnabled(final boolean modified) {

		// In business mode, pending edits lock set switching and renaming, and delete stays
		// enabled only while more than one set exists, so the last set cannot be deleted.
		if (LicenseManager.businessMode) {

			factory.setEnabledWithFocus(setCombo, !modified);
			factory.setEnabledWithFocus(renameButton, !modified);
			factory.setEnabledWithFocus(deleteButton, setList.getSize() > 1);
		}

		super.setButtonsEnabled(modified);
	}

	public final void refreshState() {

		setTitle(Messages.get(1003));

		factory.setLabelKeyTip(label, 1030, 1029);
		factory.setComboKeys(setCombo, 1030, 1029);

		factory.setButtonKeys3(copyButton, 1028, 1027, 1027);
		factory.setButtonKeys3(renameButton, 1024, 1023, 1023);
		factory.setButtonKeys3(deleteButton, 1020, 1019, 1019);

		super.refreshState();
	}

	public final void close() {

		super.close();

		// Notifies the listener once the dialog has closed.
		settingsListener.refresh();
	}

	public final void keyPressed(final KeyEvent e) {}

	public final void keyReleased(final KeyEvent e) {}

	public final void keyTyped(final KeyEvent e) {

		// Each typed key reselects the combo's current set, and onRevert reloads the pages from
		// it, replacing any values not yet applied.
		selectSet(setList.getSelectedIndex());
	}
}
