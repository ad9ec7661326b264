package unnamed;

import java.io.File;

/**
 * File entry with a writable flag.
 */
public final class WritableFileEntry extends FileItem {

	/**
	 * Within PathTableModel at most one entry has this flag set.
	 */
	public boolean writable;

	/**
	 * Constructs <code>WritableFileEntry</code> object.
	 */
	public WritableFileEntry(final boolean writable, final File value) {
		super(value);

		this.writable = writable;
	}
}
