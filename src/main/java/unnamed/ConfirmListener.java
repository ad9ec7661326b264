/*
 * Handles the run button by deferring the input check to a ConfirmTask on the event queue, and
 * hands the dialog to the tasks that follow.
 */
package unnamed;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import javax.swing.SwingUtilities;

final class ConfirmListener
    implements ActionListener {
    private final MirrorSetupDialog dialog;

    ConfirmListener(MirrorSetupDialog nowDialog) {
      dialog = nowDialog;
    }

	public final void actionPerformed(ActionEvent actionEvent) {
          SwingUtilities.invokeLater(new ConfirmTask(this));
        }

    static MirrorSetupDialog getDialog(ConfirmListener listener) {
      return listener.dialog;
    }
    }
