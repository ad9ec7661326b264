package unnamed;

/**
 * Compares two entries by their lowercase text with the natural order comparison
 * of the superclass.
 * 
 */
final class HashComparator extends NaturalOrderComparator {
	
	/////////////////////////////////////////////////
	public final int compare(Object a, Object b) {
		// Both arguments must be NamedFileEntry; anything else throws ClassCastException.
		final NamedFileEntry x = (NamedFileEntry) a;
		final NamedFileEntry y = (NamedFileEntry) b;
		return super.compare(x.lowerText, y.lowerText);
	}
	
}
