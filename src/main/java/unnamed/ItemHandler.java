/*
 * Item listener that, on any state change of its menu item, queues an ItemTask to select the
 * stored Settings2 profile.
 */
package unnamed;

import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import javax.swing.SwingUtilities;

final class ItemHandler implements ItemListener {

	Settings2 item;

	ItemHandler(Settings2 item) { this.item = item; }

	public final void itemStateChanged(ItemEvent event) { SwingUtilities.invokeLater(new ItemTask(this)); }

}
