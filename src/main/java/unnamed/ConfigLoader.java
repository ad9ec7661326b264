/*
 * Loads configuration from disk and bundled resources into shared rule singletons, Messages and
 * the AppConfig held in context. loadFilterConfigs scans four directories under tempDir for
 * .filter files and registers each non-empty rule list under its file name minus the suffix.
 * extractConfigArchive unpacks lib/config.zip from dataDir into tempDir/config without overwriting
 * existing files. restoreSurfSet loads .surfSet profiles into rootList, selects one and makes it
 * currentRoot, and loadTextResources decodes the bundled text table into Messages. The first three
 * methods dereference context, so it must be set before they are called.
 */
package unnamed;

import java.awt.Frame;
import java.awt.Window;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.util.Enumeration;
import java.util.List;
import java.util.zip.GZIPInputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;

/**
 * Loads configuration files, filters, surf sets and text resources.
 */
public final class ConfigLoader {

	/**
	 * Supplies tempDir, dataDir and rootList; restoreSurfSet also writes the selection and
	 * currentRoot back into it.
	 */
	public AppConfig context;

	public final void loadFilterConfigs() {
		FilterFileFilter fff = new FilterFileFilter();
		File config;
		String[] names;

		UrlFilterStore urlFilterLoader;
		// If the directory is missing or list returns null, this category is skipped, but the
		// initialisation call after the block still runs.
		if (((config = new File(context.tempDir, "config/filter/url/")).isDirectory()) && ((names = config.list(fff)) != null)) {
			List filter;
			urlFilterLoader = new UrlFilterStore("config/filter/url/", "URL");
			// Walks the listing from last to first.
			for (int j = names.length; j-- > 0;) {
				if (((filter = urlFilterLoader.loadFilter(names[j])) != null) && (filter.isEmpty() == false)) {
					// The key drops the 7-character .filter suffix, so ads.filter registers as
					// ads; null or empty lists are not registered.
					AdFilterRules.INSTANCE.putRules(names[j].substring(0, (names[j].length() - 7)), filter);
				}
			}
		}
		// Runs after the loop even when no directory or file was found.
		AdFilterRules.INSTANCE.reset(false);

		SessionFilterStore sessionFilterLoader;
		if (((config = new File(context.tempDir, "config/filter/session/")).isDirectory()) && ((names = config.list(fff)) != null)) {
			List filter;
			sessionFilterLoader = new SessionFilterStore();
			for (int j = names.length; j-- > 0;) {
				if (((filter = sessionFilterLoader.loadSessions(names[j])) != null) && (filter.isEmpty() == false)) {
					SessionTokenRules.INSTANCE.putRules(names[j].substring(0, (names[j].length() - 7)), filter);
				}
			}
		}
		SessionTokenRules.INSTANCE.loadDefaults(false);

		UrlFilterStore markFilterLoader;
		if (((config = new File(context.tempDir, "config/filter/mark/")).isDirectory()) && ((names = config.list(fff)) != null)) {
			List filter;
			// The same store class as for URL filters, given the mark directory and label.
			markFilterLoader = new UrlFilterStore("config/filter/mark/", "Mark");
			for (int j = names.length; j-- > 0;) {
				if (((filter = markFilterLoader.loadFilter(names[j])) != null) && (filter.isEmpty() == false)) {
					ExceptionRules.INSTANCE.putRules(names[j].substring(0, (names[j].length() - 7)), filter);
				}
			}
		}
		ExceptionRules.INSTANCE.initDefault();

		ArchivalExporter archivalFilterLoader;
		if (((config = new File(context.tempDir, "config/filter/archival/")).isDirectory()) && ((names = config.list(fff)) != null)) {
			List filter;
			archivalFilterLoader = new ArchivalExporter();
			for (int j = names.length; j-- > 0;) {
				if (((filter = archivalFilterLoader.loadFilters(names[j])) != null) && (filter.isEmpty() == false)) {
					WhitelistRules.INSTANCE.putRules(names[j].substring(0, (names[j].length() - 7)), filter);
				}
			}
		}
		WhitelistRules.INSTANCE.initDefault();
	}

	public final void extractConfigArchive() {
		File archive = new File(context.dataDir, "lib/config.zip");

		// Without the archive nothing is extracted and existing config files stay as they are.
		if (archive.isFile() == false) {
			return;
		}

		ZipFile zipFile;
		File wd;
		try {
			zipFile = new ZipFile(archive);
			(wd = new File(context.tempDir, "config/")).mkdirs();
			String entryName;
			int p;
			File f;

			// One 32 KiB copy buffer serves all entries.
			byte[] buffer = new byte[0x8000];
			int readBytes = 0;
			InputStream in;
			OutputStream out;

			ZipEntry next;
			Enumeration entries = zipFile.entries();
			while (entries.hasMoreElements() == true) {
				entryName = (next = (ZipEntry) entries.nextElement()).toString();

				if (next.isDirectory() == true) {
					new File(wd, entryName).mkdirs();
				} else {

					// Creates the parent directories of a file entry, since its directory entry
					// may be absent or come later; p is -1 for top-level names, so p + 1 is 0
					// below.
					if ((p = entryName.lastIndexOf('/')) != -1) {
						new File(wd, entryName.substring(0, (p + 1))).mkdirs();
					}

					// existing files are not overwritten
					if ((entryName.length() > (p + 1)) && ((f = new File(wd, entryName)).isFile() == false)) {
						// An entry that fails to open or copy is skipped and the loop goes on with
						// the next one.
						try {
							in = zipFile.getInputStream(next);

							out = new FileOutputStream(f);
							try {
								while ((readBytes = in.read(buffer, 0, 0x8000)) != -1) {
									out.write(buffer, 0, readBytes);
								}
							} catch (Exception shjw) {
							}
							out.flush();
							out.close();
							in.close();
						} catch (Exception hdsj) {
						}
					}
				}
			}
			// An exception from opening or iterating the archive ends extraction silently.
			zipFile.close();
		} catch (Exception ghsj) {
		}
	}

	public final void restoreSurfSet(GalroVanWindow owner, RequestParams params) {
		File tempDir = new File(context.tempDir, "config/surfSet/");
		String[] docs = tempDir.list(new SurfSetFileFilter());
		SurfSetConfig configWriter = new SurfSetConfig();

		// With no profile files, a single addProfile call is made with null settings and a null
		// name.
		if ((docs != null) && (docs.length != 0)) {
			for (int i = docs.length; i-- > 0;) {
				// The suffix .surfSet is 8 characters long, so work.surfSet is named work.
				context.rootList.addProfile(configWriter.loadSurfSet(docs[i]), docs[i].substring(0, (docs[i].length() - 8)));
			}
		} else {
			context.rootList.addProfile(null, null);
		}

		int index = -1;
		String selectedItem;
		// The surfSet request parameter takes precedence; the stored default name is tried only
		// when the parameter is absent or names no profile.
		if ((selectedItem = params.get("surfSet", null)) != null) {
			index = context.rootList.indexOfName(selectedItem);
		}

		if (index == -1) {
			// Failures while reading the stored default are ignored, leaving index at -1.
			try {
				String defaultItem;
				SurfSetName loader = new SurfSetName();
				defaultItem = loader.loadMeta();

				index = context.rootList.indexOfName(defaultItem);
			} catch (Exception e) {
			}
		}

		owner.clearState();
		// Falls back to the first profile when no name matched.
		if ((index == -1) || (index > context.rootList.getSize())) {
			index = 0;
		}
		Settings2 selected = (Settings2) context.rootList.getElementAt(index);
		context.rootList.setSelectedItem(selected);

		// Request parameters are applied to the selected profile before it becomes currentRoot.
		if (!params.isEmpty()) {
			configWriter.load(params, selected);
		}
		context.currentRoot = selected;

		CacheArchiveSettings startupUpdater = new CacheArchiveSettings();
		startupUpdater.migrateLegacyArchive();
	}

	public final void loadTextResources(GalroVanWindow owner) {

		try {
			String[][] result;
			InputStream source = getClass().getResourceAsStream("/txt");

			int r = 0;
			StringBuffer index = new StringBuffer(30);
			String startSignature = "MM3-GalroVan Text 5";
			// Reads the plain header byte by byte up to the first newline; the gzip data starts
			// right after it.
			while ((r = source.read()) != '\n') {
				index.append((char) r);
			}

			// A header that does not begin with the signature throws, which leads to the error
			// dialog.
			if (index.toString().startsWith(startSignature)) {
				BufferedReader textIn =
					new BufferedReader(
						new InputStreamReader(new GZIPInputStream(source), "ISO-8859-1"));

				// key and value are each terminated by the character 0xFF
				int keyValuePairs;
				// The first decompressed line gives the pair count n, and pairs fill the array
				// from index n-1 down to 0, so with 3 pairs the first pair read lands in
				// result[2].
				result = new String[(keyValuePairs = Integer.parseInt(textIn.readLine()))][2];
				while (keyValuePairs-- > 0) {
					StringBuffer key = new StringBuffer();
					// Decoding as ISO-8859-1 maps the byte 0xFF to char 0xFF, which ends each key
					// and each value.
					while ((r = textIn.read()) != 0xFF) {
						key.append((char) r);
					}
					result[keyValuePairs][0] = key.toString();

					StringBuffer value = new StringBuffer();
					while ((r = textIn.read()) != 0xFF) {
						value.append((char) r);
					}
					result[keyValuePairs][1] = value.toString();
				}
				textIn.close();
			} else {
				throw new Exception((String) null);
			}
			source.close();

			// The table is published only after the whole resource has been parsed.
			Messages.texts = result;
			Messages.appConstants = this.context;

			owner.clearState();
			new IconResources();

			owner.clearState();
			try {
				// The icons go to the window's owning Frame; a non-Frame owner or any other
				// failure is ignored.
				if (owner instanceof Window) {
					Frame parent = (Frame) ((Window) owner).getOwner();
					IconResources.applyWindowIcons(parent);
				}
			} catch (Exception ex) {
			}

		} catch (Exception e) {
			// Any failure above, including a missing /txt resource, shows this message in two
			// languages.
			new ErrorDialog(new String[] {
				"HTML-Pages of the MM3-GalroVan aren't available.\nPlease download the MM3-GalroVan from the Internet.\n\nhttp://en.sample-vendor.example\n",
				"Die Texte fuer den MM3-GalroVan sind nicht mehr benutzbar.\nBitte laden Sie den MM3-GalroVan erneut vom Internet (Download).\n\nhttp://de.sample-vendor.example\n"
			});
		}
	}
}
