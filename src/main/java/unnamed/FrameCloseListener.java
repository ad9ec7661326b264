/*
 * Treats closing the frame as confirming: selectedIndex is set to -1, then applyAndClose saves
 * settings and resumes the fetch thread.
 */
package unnamed;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;

final class FrameCloseListener extends WindowAdapter {
	private final ProgressDialog dialog;
	
	FrameCloseListener(ProgressDialog d) {
		dialog = d;
	}
	
    // Apply settings
    public final void windowClosing(WindowEvent e) {
    	dialog.selectedIndex = -1;
        dialog.applyAndClose();
    }
}
