/*
 * Deletes the selected text from the text component the action event points to.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.text.BadLocationException;
import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

final class DeleteSelectionAction extends TextAction {
    DeleteSelectionAction(String nm) { super(nm); }

    public final void actionPerformed(ActionEvent ae) {
        JTextComponent c = getTextComponent(ae);
        if (c != null) {
            int sa = c.getSelectionStart();
            int ea = c.getSelectionEnd();
            // Taking the minimum and the absolute difference gives a valid start and length
            // whichever selection end is larger. With no selection the length is zero.
            int i = Math.min(sa, ea);
            int total = Math.abs(ea - sa);
            if (i >= 0) {
                try {
                    c.getDocument().remove(i, total);
                }
                catch (BadLocationException ble) {
                    ble.printStackTrace();
                }
            }
        }
    }
}
