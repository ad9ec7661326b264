package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.text.JTextComponent;
import javax.swing.text.TextAction;

final class SelectAllTextAction extends TextAction {
    SelectAllTextAction(String nm) { super(nm); }

    public final void actionPerformed(ActionEvent ae) {
        JTextComponent c = getTextComponent(ae);
        if (c != null) {
            c.selectAll();
        }
    }
}
