/*
 * Forwards finished list-selection changes to the owning CacheArchivePanel's updateRemoveState,
 * skipping events fired while the selection is still adjusting.
 */
package unnamed;

import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;

final class SelectionChangeHandler2 implements ListSelectionListener
{
	SelectionChangeHandler2(CacheArchivePanel owner)
	{
		this.owner = owner;
	}
	
	public final void valueChanged(ListSelectionEvent event)
	{
		if(!event.getValueIsAdjusting())
		{
			owner.updateRemoveState();
		}
	}
	
	private final CacheArchivePanel owner;
}
