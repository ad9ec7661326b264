package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * The check box sets whether the log follows new lines; the choice is kept in the window
 * settings.
 */
final class AutoScrollListener implements ActionListener {
    private final AbstractFetchThread thread;

    AutoScrollListener(AbstractFetchThread thread) {
        this.thread = thread;
    }

    public final void actionPerformed(ActionEvent evt) {
        thread.owner.store.reportAutoScroll = thread.scrollCheckBox.isSelected();
    }
}
