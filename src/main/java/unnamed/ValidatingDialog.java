/*
 * Dialog variant used by GalroVanWindow2; rewind() revalidates the component tree and ignores any
 * exception it throws.
 */
package unnamed;

import javax.swing.JDialog;
import javax.swing.JFrame;

final class ValidatingDialog extends JDialog implements Revalidatable {
    ValidatingDialog(JDialog dialog, boolean modal) {
        super(dialog, modal);
    }

    ValidatingDialog(JFrame frame, boolean modal) {
        super(frame, modal);
    }

    public final void rewind() {
        try {
            validateTree();
        } catch (Exception e) {
        }
    }
}
