/*
 * Swing action that, when fired, defers selecting its stored Settings2 profile on the shared main
 * frame via ActionTask.
 */
package unnamed;

import java.awt.event.ActionEvent;

import javax.swing.AbstractAction;
import javax.swing.SwingUtilities;

final class ActionHandler extends AbstractAction {

	Settings2 item;

	ActionHandler(Settings2 item) { this.item = item; }

	public final void actionPerformed(ActionEvent event) { SwingUtilities.invokeLater(new ActionTask(this)); }

}
