/*
 * Builds a LongKey from the action's value, finds its index in the combo's model, selects it and
 * repaints; the model must be a MatchableComboModel or the cast throws.
 */
package unnamed;

final class ComboSelectActionTask implements Runnable {

	private final ComboSelectAction action;

	ComboSelectActionTask(ComboSelectAction action) { this.action = action; }

	public final void run() {
		action.comboBox.setSelectedIndex(((MatchableComboModel) action.comboBox.getModel()).indexOf(new LongKey(action.value, 0)));
		action.comboBox.repaint();
	}

}
