package unnamed;

import java.io.File;

public final class CacheSettings
{
	Settings2 currentSet;
	public String surfSet = null;
	public File sourceCacheArchive = null;
	public File targetCacheArchive = null;
	public boolean isTest = true;
	public boolean isClear = false;
	public RequestParams panel;
	public WindowBounds frameBounds = new WindowBounds(10, 10, 560, 720);
	public int split = 295;
	
	protected static final AppConfig ui;
	
	static
	{
		ui = AppConfig.INSTANCE;
	}
	
	public final void setCurrentSet(Settings2 newSet)
	{
		currentSet = newSet;
		surfSet = newSet.name;
	}
	
	//read the selected set of the settings combo
	// if another set is named by surfSet => select that set
	// put the cache archive first in the set's archives, adding it if not listed
	// if the settings are disabled but no update archive is set: enable them
	final void syncSelection()
	{
		currentSet = (Settings2)ui.rootList.getSelectedItem();
		int ix;
		if ((surfSet != null) && !surfSet.equals(currentSet.name) && ((ix = ui.rootList.indexOfName(surfSet)) >= 0))
		{
			currentSet = (Settings2)ui.rootList.getElementAt(ix);
			ui.rootList.setSelectedItem(currentSet);
		}
		if (sourceCacheArchive != null)
		{
			int length;
			// Scans from the last archive down; on a match, ix is set to Integer.MIN_VALUE so the
			// code below knows the archive was found and skips the insert.
			for (ix = length = currentSet.directories.length; ix-- > 0;)
			{
				if (!sourceCacheArchive.equals(currentSet.directories[ix]))
					continue;
				// A match at index 0 is already in place, so only a later match swaps with the
				// first entry.
				if (ix != 0)
				{
					currentSet.directories[ix] = currentSet.directories[0];
					currentSet.directories[0] = sourceCacheArchive;
				}
				ix = Integer.MIN_VALUE;
				break;
			}
			if (ix != Integer.MIN_VALUE)
			{
				File[] archives;
				(archives = new File[length + 1])[0] = sourceCacheArchive;
				System.arraycopy(currentSet.directories, 0, archives, 1, length);
				currentSet.directories = archives;
			}
		}
		// Only a missing update archive forces re-enabling; a disabled state with an update
		// archive set is kept.
		if (!isTest && (targetCacheArchive == null))
			isTest = true;
	}
}
