package unnamed;

import java.io.File;

public final class CacheSettings
{
	Settings currentSet;
	public String selectedName = null;
	public File cacheArchive = null;
	public File updateArchive = null;
	public boolean enabled = true;
	public boolean flagged = false;
	public Parameters panel;
	public WindowBounds bounds = new WindowBounds(10, 10, 560, 720);
	public int splitPos = 295;
	
	protected static final AppConstants ui;
	
	static
	{
		ui = AppConstants.instance;
	}
	
	public final void setCurrentSet(Settings newSet)
	{
		currentSet = newSet;
		selectedName = newSet.name;
	}
	
	//read the selected set of the settings combo
	// if another set is named by selectedName => select that set
	// put the cache archive first in the set's archives, adding it if not listed
	// if the settings are disabled but no update archive is set: enable them
	final void syncSelection()
	{
		currentSet = (Settings)ui.settingsCombo.getSelectedItem();
		int ix;
		if ((selectedName != null) && !selectedName.equals(currentSet.name) && ((ix = ui.settingsCombo.indexOf(selectedName)) >= 0))
		{
			currentSet = (Settings)ui.settingsCombo.getElementAt(ix);
			ui.settingsCombo.setSelectedItem(currentSet);
		}
		if (cacheArchive != null)
		{
			int length;
			// Scans from the last archive down; on a match, ix is set to Integer.MIN_VALUE so the
			// code below knows the archive was found and skips the insert.
			for (ix = length = currentSet.archives.length; ix-- > 0;)
			{
				if (!cacheArchive.equals(currentSet.archives[ix]))
					continue;
				// A match at index 0 is already in place, so only a later match swaps with the
				// first entry.
				if (ix != 0)
				{
					currentSet.archives[ix] = currentSet.archives[0];
					currentSet.archives[0] = cacheArchive;
				}
				ix = Integer.MIN_VALUE;
				break;
			}
			if (ix != Integer.MIN_VALUE)
			{
				File[] archives;
				(archives = new File[length + 1])[0] = cacheArchive;
				System.arraycopy(currentSet.archives, 0, archives, 1, length);
				currentSet.archives = archives;
			}
		}
		// Only a missing update archive forces re-enabling; a disabled state with an update
		// archive set is kept.
		if (!enabled && (updateArchive == null))
			enabled = true;
	}
}
