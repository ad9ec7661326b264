/*
 * Keeps one surf-set name in surfSet.meta under config/surfSet: store writes it as a name line,
 * and load appends the trimmed, non-blank name to the given StringBuffer. loadMeta falls back to
 * the version-1 surfSet.dat when the meta file cannot be loaded. It then deletes that old file and
 * saves the name as meta.
 */
package unnamed;

import java.io.File;

/**
 * サーフセットのメタファイルの読み込み・保存クラスです。
 */
public final class SurfSetName extends ConfigFile {
	private static final File surfSetDir = new File(AppConfig.INSTANCE.tempDir, "config/surfSet/");

	public SurfSetName() {
	}

	protected final void store(StringBuffer bf, Object returnSubKey) {
		if (returnSubKey == null) return;

		ConfigFile.appendLine(bf, "name", returnSubKey);
	}

	public final void load(RequestParams map, Object storage) {
		String name;
		if (storage != null
				&& (name = map.get("name", null)) != null
				&& (name = name.trim()).length() > 0)
			((StringBuffer) storage).append(name);
	}

	/**
	 * メタを読み込みます。
	 */
	public final String loadMeta() {
		StringBuffer bf = new StringBuffer();
		int version = loadFile(surfSetDir, "surfSet.meta", "MM3-GalroVan SurfSetMeta ", 2, bf);
		if (version == -1) {
			bf = new StringBuffer();
			version = loadFile(surfSetDir, "surfSet.dat", "MM3-GalroVan SurfSetDat ", 1, bf);
		}

		String name;
		// A blank name returns null before any migration, so an empty legacy file is left in
		// place.
		if ((name = bf.toString().trim()).length() == 0)
			return null;

		if (version == 1) {
			new File(surfSetDir, "surfSet.dat").delete();

			saveMeta(bf.toString());
		}

		return name;
	}

	/**
	 * メタを保存します。
	 */
	public final void saveMeta(String name) {
		saveFile(surfSetDir, "surfSet.meta", "MM3-GalroVan SurfSetMeta ", 2, name);
	}
}
