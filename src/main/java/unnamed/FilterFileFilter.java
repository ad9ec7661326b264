/*
 * Accepts names ending in .filter, case-sensitively, whatever the directory.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class FilterFileFilter implements FilenameFilter {

	public final boolean accept(File dir, String name) {
		if (name.endsWith(".filter")) {
			return true;
		}

		return false;
	}
}
