/*
 * Reads and writes one URL rule list per key in a folder under the temp directory, with a header
 * prefix built from the filter type. load turns each url entry into a SimpleRule, and store writes
 * each rule's pattern back under url, so a list round-trips by pattern. saveFilter appends .filter
 * to the key, while loadFilter passes the key unchanged.
 */
package unnamed;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * URL フィルタの設定ファイルの読み込み・保存クラスです。
 */
public final class UrlFilterStore extends ConfigFile implements SurfSetKeys {
	private File filterDir;
	private String filterPrefix;

	public UrlFilterStore(String path, String filterType) {
		filterDir = new File(AppConfig.INSTANCE.tempDir, path);

		filterPrefix = new StringBuffer(40).append("MM3-GalroVan Filter-")
				.append(filterType).append(' ').toString();
	}

	/**
	 * フィルタを取得します。
	 */
	public final List loadFilter(String key) {
		List rules = new ArrayList();
		loadFile(this.filterDir, key, filterPrefix, 1, rules);

		return rules;
	}

	/**
	 * フィルタを保存します。
	 */
	public final void saveFilter(String key, List rules) {
		StringBuffer templateBuf = new StringBuffer(20);
		String name = templateBuf.append(key).append(".filter").toString();

		// The previous bytes are read before saveFile overwrites the file, so backupFile receives
		// both the old and the new contents.
		byte[] old = ConfigFile.readBytes(filterDir, name);
		byte[] cur = saveFile(filterDir, name, filterPrefix, 1, rules);
		ConfigFile.backupFile(filterDir, key, cur, old);
	}

	public final void load(RequestParams maps, Object object) {
		if (object == null) return;
		List list = (List) object;

		List listList;
		if ((listList = maps.getList("url")) != null) {
			for (Iterator iterator = listList.iterator(); iterator.hasNext(); )
				list.add(new SimpleRule((String) iterator.next()));
		}
	}

	protected final void store(StringBuffer bf, Object list) {
		if (list == null) return;

		Iterator iterator = ((List) list).iterator();
		while (iterator.hasNext())
			ConfigFile.appendLine(bf, "url", ((SimpleRule) iterator.next()).getPattern());
	}
}
