/*
 * A file-chooser filter that shows directories and files whose path ends with the register file
 * name.
 */
package unnamed;

import java.io.File;

import javax.swing.filechooser.FileFilter;

final class LicenseFileFilter extends FileFilter {
	public final boolean accept(File file) {
		if (file.isDirectory()) {
			return true;
		}
		return file.toString().endsWith("MM3-GalroVanRegister.txt");
	}

	public final String getDescription() {
		return "MM3-GalroVanRegister.txt";
	}
}
