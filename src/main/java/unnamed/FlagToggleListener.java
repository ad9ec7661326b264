/*
 * Keeps the template path field and its browse button enabled exactly while the checkbox is
 * checked, that is, while the run is not a test.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/** Listener fuer JCheckbox. */
final class FlagToggleListener
    implements ActionListener {
    private final MirrorSetupDialog dialog;

    FlagToggleListener(MirrorSetupDialog nowDialog) {
      dialog = nowDialog;
    }

	public final void actionPerformed(ActionEvent actionEvent) {
          dialog.setPathEnabled(dialog.flagCheckBox.isSelected());
        }
    }
