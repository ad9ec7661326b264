/*
 * Builds the path of the node selected in the owning ProgressDialog's tree and queues it to
 * CopyTextTask on the event thread.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

final class CopyPathAction extends AbstractAction {
	private final ProgressDialog owner;
	
	CopyPathAction(ProgressDialog d, String action) {
		super(action);
		owner = d;
	}

	public final void actionPerformed(ActionEvent e) {
		Object[] nodes = owner.tree.getSelectionPath().getPath();
		StringBuffer buffer = new StringBuffer();

		// Index 0 is the hidden root, so nodes "host" then "a" yield "host/a/".
		for (int i = 1; i < nodes.length; i++) {
			buffer.append(nodes[i]).append('/');
		}
		SwingUtilities.invokeLater(new CopyTextTask(this, buffer));
	}

	static ProgressDialog getOwner(CopyPathAction action) {
		return action.owner;
	}
}
