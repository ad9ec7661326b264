/*
 * Accepts names ending in .surfSet, case-sensitively, whatever the directory.
 */
package unnamed;

import java.io.File;
import java.io.FilenameFilter;

final class SurfSetFileFilter implements FilenameFilter {

	public final boolean accept(File dir, String name) {
		if (name.endsWith(".surfSet")) {
			return true;
		}

		return false;
	}
}
