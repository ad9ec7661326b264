package unnamed;

import java.io.File;

/**
 * File entry with an enabled flag.
 */
public final class FileEntry extends FileItem {

	/**
	 * Controls the gray text drawn by FileListCellRenderer.
	 */
	public boolean enabled;

	/**
	 * Constructs <code>FileEntry</code> object.
	 */
	public FileEntry(final File value, final boolean checked) {
		super(value);

		this.enabled = checked;
	}
}
