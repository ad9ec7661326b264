package unnamed;

import java.util.Comparator;

/**
 * Comparator that first compares files (in descending order) with their day-rounded 
 * last modified dates, then by their index, then with the owner's default comparator.
 * 
 */
final class ModifiedComparator implements Comparator {
	private final DirectoryListing2 owner;
	
	///////////////////////////////////////////////////
	ModifiedComparator(final DirectoryListing2 owner) {
		this.owner = owner;
	}

	/////////////////////////////////////////////////
	public final int compare(Object a, Object b) {
		final NamedFileEntry entryA = (NamedFileEntry) a;
		final NamedFileEntry entryB = (NamedFileEntry) b;
		// milliseconds per day
		final long c1 = entryB.file.lastModified() / 86400000L - entryA.file.lastModified() / 86400000L;
		if (c1 != 0) 
			return c1 > Integer.MAX_VALUE ? Integer.MAX_VALUE : c1 < Integer.MIN_VALUE ? Integer.MIN_VALUE : (int) c1;
		int c;
		return (c = entryA.index2 - entryB.index2) != 0 ? c : owner.defaultComparator.compare(entryA, entryB);
	}
	
}
