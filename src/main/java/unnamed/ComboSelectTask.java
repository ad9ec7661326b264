/*
 * On the event thread, selects the combo entry whose model index matches a LongKey of the
 * runnable's value, then repaints the combo.
 */
package unnamed;

final class ComboSelectTask implements Runnable {

	private final ComboSelectRunnable runnable;

	ComboSelectTask(ComboSelectRunnable runnable) { this.runnable = runnable; }

	public final void run() {
		runnable.comboBox.setSelectedIndex(((MatchableComboModel) runnable.comboBox.getModel()).indexOf(new LongKey(runnable.value, 0)));
		runnable.comboBox.repaint();
	}

}
