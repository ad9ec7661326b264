/*
 * Keeps an update count and timestamp in a versioned file in the data directory's config folder.
 * Version-1 files hold the time as raw milliseconds and later ones as yyyy.MM.dd; a missing or
 * unparsable date leaves updateTime unchanged, and count defaults to 1. If the marker does not
 * load from config, checkUpdate looks in the update subfolder; when it loads there, the marker is
 * written to config and the subfolder is emptied and deleted.
 */
package unnamed;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public final class UpdateInfo extends ConfigFile {
	private static final File configDir = new File(AppConfig.INSTANCE.dataDir, "config/");
	private static SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM.dd", Locale.ENGLISH);

	public int count;
	public long updateTime;

	public UpdateInfo() {
	}

	protected final void store(StringBuffer bf, Object object) {
		bf.append("count=").append(count).append("\r\n");
		// A zero time counts as unset, and no update line is written for it.
		if (updateTime != 0)
			bf.append("update=").append(dateFormat.format(new Date(updateTime))).append("\r\n");
	}

	public final void load(RequestParams map, Object object) {
		if (super.version < 2) {
			updateTime = map.getLong("update", 0L);
		} else {
			try {
				updateTime = dateFormat.parse(map.get("update", null)).getTime();
			} catch (Exception ignore) {
			}
		}
		count = map.get("count", 1);
	}

	public final void checkUpdate() {
		if (loadFile(configDir, "MM3-GalroVan.update", "MM3-GalroVan Update ", 2, null) != -1)
			return;

		File updateDir = new File(configDir, "update/");
		if (loadFile(updateDir, "MM3-GalroVan.update", "MM3-GalroVan Update ", 2, null) < 0) return;

		writeUpdateMarker();


		File[] files = updateDir.listFiles();
		for (int i = files.length; i-- > 0; )
			files[i].delete();


		updateDir.delete();
	}

	public final void writeUpdateMarker() {
		saveFile(configDir, "MM3-GalroVan.update", "MM3-GalroVan Update ", 2, null);
	}
}
