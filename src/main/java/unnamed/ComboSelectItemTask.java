/*
 * Looks up the listener's value as a LongKey in the combo's MatchableComboModel, selects the
 * resulting index and repaints the combo box.
 */
package unnamed;

final class ComboSelectItemTask implements Runnable {

	private final ComboSelectItemListener listener;

	ComboSelectItemTask(ComboSelectItemListener listener) { this.listener = listener; }

	public final void run() {
		listener.comboBox.setSelectedIndex(((MatchableComboModel) listener.comboBox.getModel()).indexOf(new LongKey(listener.value, 0)));
		listener.comboBox.repaint();
	}

}
