package unnamed;

import java.util.Comparator;

/**
 * NameLengthComparator first compares two NamedFileEntries with their file lengths (in 
 * descending order). If the file lengths are equal, the entries are compared by their 
 * index, then with the owner's default comparator.
 * 
 */
final class NameLengthComparator implements Comparator {
	private final DirectoryListing2 owner;
	
	///////////////////////////////////////////////////
	NameLengthComparator(final DirectoryListing2 owner) {
		this.owner = owner;
	}

	/////////////////////////////////////////////////
	public final int compare(Object a, Object b) {
		final NamedFileEntry entryA = (NamedFileEntry) a;
		final NamedFileEntry entryB = (NamedFileEntry) b;
		// Argument order is reversed (b minus a), so larger files sort first.
		final long c1 = entryB.file.length() - entryA.file.length();
		if (c1 != 0) 
			return c1 > Integer.MAX_VALUE ? Integer.MAX_VALUE : c1 < Integer.MIN_VALUE ? Integer.MIN_VALUE : (int) c1;
		int c;
		return (c = entryA.index2 - entryB.index2) != 0 ? c : owner.defaultComparator.compare(entryA, entryB);
	}
}
