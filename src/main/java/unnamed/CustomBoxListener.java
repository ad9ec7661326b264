package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Listen to changes of the settings checkbox and update panel state accordingly.
 */
final class CustomBoxListener
        implements ActionListener {
    /**
     * Panel to update.
     */
    private final SettingsPanel panel;

    /**
     * Create a listener for events from given panel.
     *
     * @param parent Settings panel.
     */
    CustomBoxListener(SettingsPanel parent) {
        panel = parent;
    }

    /**
     * Field states are updated before flush, so validity is judged on the new checkbox state.
     */
    public final void actionPerformed(ActionEvent e) {
        panel.updateFieldStates();
        panel.flush();
    }
}
