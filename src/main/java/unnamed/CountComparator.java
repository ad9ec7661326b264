package unnamed;

import java.util.Comparator;

/**
 * Two-stage comparator which first compares NamedFileEntries by their index.
 * If the indexes are equal, the owner's default comparator decides.
 * 
 */
final class CountComparator implements Comparator {
	private final DirectoryListing2 owner;
	
	///////////////////////////////////////////
	CountComparator(final DirectoryListing2 owner) {
		this.owner = owner;
	}

	/////////////////////////////////////////////////
	public final int compare(Object a, Object b) {
		final NamedFileEntry entryA = (NamedFileEntry) a;
		final NamedFileEntry entryB = (NamedFileEntry) b;
		int c;
		// Index ties fall back to the owner's default comparator, so equal indexes still get a
		// stable order.
		return (c = entryA.index2 - entryB.index2) != 0 ? c : owner.defaultComparator.compare(entryA, entryB);
	}
	
}
