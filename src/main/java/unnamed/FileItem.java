package unnamed;

import java.io.File;

/**
 * Holds a file.
 */
public class FileItem {

	public File file;

	/**
	 * Constructs <code>FileItem</code> object.
	 */
	public FileItem(final File value) {
		super();

		this.file = value;
	}

	/**
	 * Returns string representation of the object.
	 */
	public String toString() {

		// Throws NullPointerException when file is null.
		return this.file.toString();
	}
}
