package unnamed;

import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.JCheckBox;
import javax.swing.JComponent;

/**
 * Listener that is a mouse adapter to listen for mouse press events and focus the proper input field.
 */
public class CheckBoxFocusListener extends MouseAdapter {
    private JComponent target;
    private JCheckBox  checkBox = null;
    
    public CheckBoxFocusListener(JComponent focusTarget) {
    	target = focusTarget;
    }
    
    public CheckBoxFocusListener(JComponent focusTarget, JCheckBox check) {
    	target = focusTarget;
    	checkBox = check;
    }
    
    public void mousePressed(MouseEvent e) {
    	if (checkBox != null) {
    		// Clicking anywhere on the owning component toggles the check box.
    		checkBox.doClick();
    		
    		if (target == null) {
    			checkBox.grabFocus();
    			return;
    		} else {
	    		// Focus moves to the target field only when the box ends up checked.
	    		if (!checkBox.isSelected()) {
	    			checkBox.grabFocus();
	    			return;
	    		}
    		}

    	}
    	// With no check box the target must be non-null, or this throws.
    	target.grabFocus();
    }
}
