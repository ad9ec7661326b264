package unnamed;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * Base class for searches. This class contains several static helper methods
 * that are used by more than one search engine type.
 */
public abstract class SearchBase {

	/** Shared configuration manager. */
	static final AppConfig settings = AppConfig.INSTANCE;

	/** The name of the current archive. */
	static String currentArchive;

	/** The directory where the current archive is located, if set. */
	protected static File archiveRoot;

	/** Location of the current search archive, if set. */
	protected static File searchDir;

	/** Locale-dependent word order comparator. */
	private static final Collator collator = Collator.getInstance();

	/** Preconfigured "natural" word order comparator. */
	protected static final Comparator wordOrder = new NaturalOrderComparator();

	/** The active word order comparator. */
	protected static Comparator activeComparator = collator;

	/**
	 * Constructor. Configures the collator to case-insensitive, i.e. collation
	 * rules that consider both upper- and lowercase characters to be the same.
	 */
	SearchBase() {
		// The collator is static, so every construction reconfigures the shared instance.
		// SECONDARY ignores case but still tells accents apart.
		collator.setStrength(Collator.SECONDARY);
	}

	/**
	 * Opens a database file from the current search directory.
	 *
	 * @return the file object
	 * @throws FileNotFoundException if the file can not be opened
	 */
	protected static VarIntFile openFile(String fileName) throws FileNotFoundException {
		return new VarIntFile(new File(searchDir, fileName));
	}

	/**
	 * Moves entries from one list to an array. The target array must be large
	 * enough. All non-NULL list elements that match certain properties are
	 * drained and put into the array at the specified location. Elements in the
	 * source list that do not meet the extraction criteria or are NULL are
	 * ignored.
	 *
	 * @param terms the list to retrieve terms from
	 * @param target the array to store terms in
	 * @param offset the next free offset in the array
	 * @param mask required mode of the elements
	 * @param value required kind of the elements
	 * @return the new offset in the array
	 */
	static int drainMatching(ArrayList terms, SearchTerm[] target, int offset, int mask, int value) {
		SearchTerm term;
		// Walks backwards, so matches land in target in reverse list order. Taken slots are
		// nulled, so later calls on the same list skip them.
		for (int i = terms.size(); i-- > 0;) {
			if ((term = (SearchTerm)terms.get(i)) != null) {
				if (term.getMode() == mask && term.getKind() == value) {
					target[offset++] = term;
					terms.set(i, null);
				}
			}
		}

		return offset;
	}

	/**
	 * Selects a search archive. Honors the 'archiv' query parameter, if it
	 * exists, to determine which archive to use. If the name is unknown, or
	 * no archive parameter exists, the current archive is chosen.
	 * If that one does not contain a search archive, the first one found will
	 * be used.
	 */
	protected static void selectArchive(RequestParams call) {
		File alt = null;
		// try to select the archive from query parms
		String root;
		// An unknown name maps to null and falls through to the defaults below.
		if ((root = call.get("archiv", null)) != null) {
			alt = (File)settings.rootsWithMeta.get(root);
		}
		// try to use current archive
		if (alt == null) {
			Settings2 config;
			if ((config = settings.currentRoot) != null) {
				// check if the current archive provides search files
				File[] roots = config.directories;
				for (int i = 0; i < roots.length; i++) {
					if (new File(roots[i], "mm3tools/www.de/GalroVan/search/meta.txt").isFile()) {
						alt = roots[i];
						break;
					}
				}
			}
			// use first archive found
			if (alt == null) {
				// Requires at least one entry in rootsWithMeta; next() on an empty iterator
				// throws.
				Iterator j = settings.rootsWithMeta.entrySet().iterator();
				alt = (File)((Map.Entry)j.next()).getValue();
			}
		}

		// Archive name, search directory and comparator are recomputed only when the archive
		// changes.
		if (!alt.equals(archiveRoot)) {
			// store new search directory
			archiveRoot = alt;
			
			// Reverse lookup of the name. If no entry maps to the root, currentArchive keeps its
			// previous value.
			for(Map.Entry entry : (Set<Map.Entry>)settings.rootsWithMeta.entrySet()){
				if(archiveRoot.equals(entry.getValue())){
					currentArchive = entry.getKey().toString();
					break;
				}
			}

			searchDir = new File(archiveRoot, "mm3tools/www.de/GalroVan/search/");

			// determine sort order
			int order = new MetaDbSettings().loadMeta(searchDir).offset;
			// The comparator must match the order the word files were written in, or the binary
			// searches below miss entries.
			activeComparator = order == 1 ? (Comparator)wordOrder : collator;
		}
	}

	/**
	 * Performs a binary search in the .word files. Searches for an exact match.
	 * If none is found, the index where the string had to be inserted is
	 * returned, negated. The comparison uses the active comparator.
	 *
	 * @param subtrahend the String to find
	 * @param index the word index to search in
	 * @param db the database that indexes points to
	 * @param upper the number of .word records
	 * @return the index of the .word record, or negative on no match
	 */
	protected static int binarySearch(String subtrahend, VarIntFile index, VarIntFile db, int upper) throws IOException {
		int lower = 0, middle;
		upper--;
		// find insertion point using binary search
		while (lower <= upper) {
			// '+' binds tighter than '>>', so this is (lower + upper) / 2.
			middle = lower + upper >> 1;
			// Each index record is a 4-byte offset into the data file, so record i starts at byte
			// i * 4.
			index.seek(middle << 2);
			db.seek(index.readUInt32());
			// read the next word string
			String item = db.readString();
			// and compare with the search string
			int comp;
			if ((comp = activeComparator.compare(item, subtrahend)) < 0) {
				lower = middle + 1;
			} else if (comp > 0) {
				upper = middle - 1;
			} else {
				return middle;
			}
		}

		// Returns -(insertion point) - 1, so insertion point 0 gives -1 and cannot be confused
		// with a match at 0.
		return -lower - 1;
	}

	/**
	 * Finds a lower index bound in the .word files. If the searched-for pattern
	 * is not included in the current list of words, this method returns the
	 * index of the first string that does not compare smaller. As opposed to
	 * the binarySearch, the lowerBound method searches for the first item only
	 * meeting the lower bound, while binarySearch is looking for a matching
	 * one. When no word can be found that does not compare smaller in the given
	 * field, the return value is -1.
	 *
	 * <p>On return the database file has been positioned at the result record.
	 *
	 * @param letters the pattern whose lower index bound should be found
	 * @param index the word index to search in
	 * @param db the database that indexes points to
	 * @param upper the number of word records in the index file
	 * @return the index of the lower bound
	 */
	protected static int lowerBound(String letters, VarIntFile index, VarIntFile db, int upper) throws IOException {
		int pos;
		if ((pos = binarySearch(letters, index, db, upper)) < 0) {
			// no match, but at least one string that does not compare smaller
			pos = -pos - 1;
			// An insertion point equal to upper lies past the last record.
			if (pos >= upper) {
				// all strings compare smaller, nothing to find
				return -1;
			}
			// position in the index and DB files
			index.seek(pos << 2);
			long offset = index.readUInt32();
			db.seek(offset);
			if (pos < upper && !db.readString().startsWith(letters)) {
				// the string does not start with what we search for,
				// move on to the following record
				pos++;
				if (pos >= upper) {
					// no following record, nothing to find
					return -1;
				}
				// The preceding readUInt32 advanced the index to the next entry, so this seeks to
				// record pos + 1.
				db.seek(index.readUInt32());
			} else {
				// reset file pointer to the record start
				db.seek(offset);
			}
		} else {
			// exact match has been found
			index.seek(pos << 2);
			db.seek(index.readUInt32());
		}

		return pos;
	}
}
