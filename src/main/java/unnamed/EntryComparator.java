/*
 * Orders FileEntry objects by comparing their file fields with that field's own compareTo.
 */
package unnamed;

import java.util.Comparator;

final class EntryComparator implements Comparator
{
	public final int compare(Object object1, Object object2)
	{
		return ((FileEntry)object1).file.compareTo(((FileEntry)object2).file);
	}
	
	public final boolean equals(Object object)
	{
		return true;
	}
}
