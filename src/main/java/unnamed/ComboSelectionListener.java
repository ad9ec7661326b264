package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Surf-set combo of the main window: the chosen surf set becomes the current one.
 */
final class ComboSelectionListener implements ActionListener {

    private final MainFrame owner;

    ComboSelectionListener(MainFrame owner) {
        this.owner = owner;
    }

    public final void actionPerformed(ActionEvent event) {
        owner.setListener((Settings2) owner.surfSetCombo.getSelectedItem());
    }
}
