package unnamed;

import java.io.File;

/**
 * Converts between archive directories and the paths stored for them in the config files:
 * relative to a base directory when inside it, else absolute.
 */
public final class CacheArchiveFiles {

	public CacheArchiveFiles() {
	}

	/** The stored form of dir: relative to base when inside it, else absolute; null gives null. */
	public static String archivePath(File base, File dir) {
		if (dir == null) return null;
		String path = dir.getAbsolutePath();
		if (base != null) {
			String prefix = base.getAbsolutePath();
			if (!prefix.endsWith(File.separator)) prefix = prefix + File.separator;
			if (path.startsWith(prefix) && path.length() > prefix.length()) return path.substring(prefix.length());
		}
		return path;
	}

	/** The directory of a stored path: an absolute path as it is, else under base. */
	public static File resolve(File base, String path) {
		File file = new File(path);
		return file.isAbsolute() ? file : new File(base, path);
	}
}
