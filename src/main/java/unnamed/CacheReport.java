/*
 * Streams an HTML report to the given output stream while copying cached files into an archive.
 * The constructor reads a recorder file through HttpLogReader, looks up the named settings set and
 * resolves the two directory paths against the temp directory. It then writes the HTTP header and
 * the start of the page, which shows each value or why it was rejected. scanCache must be called
 * afterwards: it walks the update directory's scheme and host folders, and scanDirectory copies
 * each file that the set's rules keep. Every chunk goes out through write, which flushes it at
 * once.
 */
package unnamed;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Locale;

/**
* Builds the cache report page with its options form.
* 
*/
public final class CacheReport
{
	/**
	 * Directory that scanCache walks; it is assigned even when validation fails, so archives, not
	 * this field, decides whether a scan runs.
	 */
	private File archiveDir;
	private Settings2 currentSet;
	private SimpleRule[] filterRules;
	private ParamRule[] extraRules;
	private OutputStream out;
	private EntityUnescaper unescaper = new HtmlEntities();
	private FileMessageSource responder = new FileMessageSource();
	private FilterRule[][] slotGrid;
	private File[] archives;
	/**
	 * Passed to ArchiveReader; it becomes 2 only when the selected set has compiled rules in
	 * slotGrid.
	 */
	private int mode = 1;
	/**
	 * Reused by every copyFile call; its size matches the read length used there.
	 */
	private byte[] buffer = new byte[32000];
	
	static
	{
		new SimpleDateFormat("yy.MM.dd HH:mm:ss", Locale.ENGLISH);
	}

	public CacheReport(OutputStream os, File recorder)
	{
		this.out = os;
		String title = Messages.get(139);
		final AppConfig ui = AppConfig.INSTANCE;
		StringBuffer sb = new StringBuffer(500).append(
			"<!DOCTYPE html PUBLIC \"-//W3C//DTD XHTML 1.0 Transitional//EN\" \"http://www.w3.org/TR/xhtml1/DTD/xhtml1-transitional.dtd\">\n<html xmlns='http://www.w3.org/1999/xhtml'><head><meta http-equiv='Content-Type' content='text/html; charset=UTF-8' /><meta http-equiv='expires' content='0' /><meta http-equiv='cache-control' content='no-cache' /><meta http-equiv='pragma' content='no-cache' /><link href='/favicon.ico' rel='shortcut icon' />");
		StringBuffer caption = new StringBuffer(100).append("<a href='");
		ui.appendDocUrl(caption, PageNames.optionPage, "urlHistory");
		caption.append("'>").append(title).append("</a>");
		HtmlPages.appendPageHeader(sb, title, '6', null, caption.toString(), false);
		HttpLogReader reader = null;
		// The loop runs once, so break skips the rest after an unreadable recorder and control
		// still reaches the shared page ending below.
		do
		{
			//read out recorder
			reader = new HttpLogReader();
			// A null result means the recorder could not be read; only message 84 is shown.
			if (reader.readRecords(recorder) == null)
			{
				sb.append(Messages.get(84));
				break;
			}
			String name = reader.recorder.get("surfSet", null);
			currentSet = (Settings2)ui.rootList.getElementAt(ui.rootList.indexOfName(name));
			new CacheArchiveFiles();
			String path = reader.recorder.get("cacheArchiv", null);
			File file = (path != null) ? CacheArchiveFiles.resolve(ui.tempDir, path) : null; 
			String updatePath = reader.recorder.get("updateArchiv", null);
			archiveDir = (updatePath != null) ? CacheArchiveFiles.resolve(ui.tempDir, updatePath) : null;
			// All six checks must pass before archives is set; otherwise scanCache skips the scan
			// and writes only the closing form.
			if ((currentSet == null) || (file == null) || !file.isDirectory() || !currentSet.containsDirectory(file) ||
				(archiveDir == null) || !archiveDir.isDirectory())
				sb.append(Messages.get(152)).append("<br />");
			else
			{
				archives = new File[] { file };
				if ((slotGrid = currentSet.compiledRules) != null)
					mode = 2;
				filterRules = currentSet.compiledDns;
				extraRules = currentSet.compiledIp;
			}
			sb.append("<b>").append(Messages.get(280)).append("</b> ");
			// Each of the three status lines reports the value, or the first check it failed. For
			// example, a cacheArchiv path that resolves to null prints the path followed by
			// message 150.
			if (name == null)
				sb.append(Messages.get(151));
			else if (currentSet == null)
				sb.append(name).append(' ').append(Messages.get(150));
			else
				sb.append(name);
			sb.append("<br /><b>").append(Messages.get(262)).append("</b> ");
			if (path == null)
				sb.append(Messages.get(151));
			else if (file == null)
				sb.append(path).append(' ').append(Messages.get(150));
			else if (!file.isDirectory())
				sb.append(file).append(' ').append(Messages.get(149));
			else if ((currentSet != null) && !currentSet.containsDirectory(file))
				sb.append(file).append(' ').append(Messages.get(148));
			else
				sb.append(file);
			sb.append("<br /><b>").append(Messages.get(260)).append("</b> ");
			if (updatePath == null)
				sb.append(Messages.get(151));
			else if (archiveDir == null)
				sb.append(updatePath).append(' ').append(Messages.get(150));
			else if (!archiveDir.isDirectory())
				sb.append(archiveDir).append(' ').append(Messages.get(149));
			else
				sb.append(archiveDir);
		}
		while (false);
		sb.append("<br /><br />");
		//create initial page content
		try
		{
			// The response header is written before the page start; any exception ends the
			// constructor quietly with nothing further sent.
			HttpResponse resp = new HttpResponse(200);
			resp.setContentType("text/html", "UTF-8");
			resp.setConnection("close");
			resp.setHeader("Pragma", (Object)"no-cache");
			resp.setHeader("Cache-Control", (Object)"no-cache");
			out.write(resp.toBytes());
			write(sb.toString());
		}
		catch (Exception ex) {return;}
	}

	public final void scanCache()
	{
		// archives is non-null only when the constructor accepted the set and both directories.
		if (archives != null) do
		{
			// The set's flag is forced true for the scan and restored to its earlier value
			// afterwards.
			final boolean previousLock = currentSet.isStopBrowserDeletFile;
			currentSet.isStopBrowserDeletFile = true;
			{
				String[] dirs;
				// Names are lowercased and sorted so schemes are processed alphabetically. The
				// printed count - scanned counts down; with three entries it prints 3, 2, 1.
				int count = (dirs = archiveDir.list()).length;
				for (int scanned = 0; scanned < count; scanned++)
					dirs[scanned] = dirs[scanned].toLowerCase();
				Arrays.sort(dirs);
				UrlBuilder builder = new UrlBuilder();
				for (int scanned = 0; scanned < count; scanned++)
				{
					try
					{
						String scheme = dirs[scanned];
						File sub;
						if ((sub = new File(archiveDir, scheme)).isDirectory())
						{
							write(new StringBuffer(50).append(count - scanned).append("   ").append(
							scheme).append("<br />").toString());
							// Only the host folder of this scheme that builds to the listed URL is
							// scanned in sets-only mode.
							boolean isTools = "mm3tools".equals(scheme);
							String[] subDirs = null;
							int subScan = (subDirs = sub.list()).length;
							while (subScan-- > 0)
							{
								File hostDir;
								if ((hostDir = new File(sub, subDirs[subScan])).isDirectory())
								{
									String host = builder.build(scheme, subDirs[subScan].toLowerCase());
									scanDirectory(isTools && "http://www.mm3tools.de".equals(host), host, "/", hostDir);
								}
							}
						}
					}
					catch (Throwable e)
					{
						// A failure inside one scheme folder is printed and the loop moves on to
						// the next scheme.
						write(new StringBuffer().append("Error").append(e).toString());
					}
				}
			}
			currentSet.isStopBrowserDeletFile = previousLock;
		}
		while (false);
		//finish page
		StringBuffer sb = new StringBuffer(500).append(
			"<br /><br /><form method='get' action='' accept-charset='UTF-8'><input type='checkbox' name='report' value='del' checked='checked'> ")
			.append(Messages.get(138)).append("<br /><input type='checkbox' name='archiv' value='del' checked='checked'> ")
			.append(Messages.get(137)).append("<br /><input type='submit' value='")
			.append(Messages.get(136)).append("' /></form></div>");
		HtmlPages.appendFooter(sb, false, "");
		write(sb.toString());
	}
	
	/**
	 * Handles the files of dir first and then recurses into the subdirectories collected in inner.
	 * inner shares indexes with the listing, so the same name can rebuild the subpath.
	 */
	private void scanDirectory(boolean setsOnly, String host, String dirPart, File dir)
	{
		File file = null;
		String listedName;
		String[] functions;
		int scanned = (functions = dir.list()).length;
		// subdirectories to scan after the files of this directory
		File[] inner = new File[scanned];
		for (; scanned-- > 0;)
		{
			listedName = functions[scanned];
			if ((file = new File(dir, listedName)).isDirectory())
			{
				// In sets-only mode the search, history and mirror folders are never descended
				// into.
				if (!setsOnly || !("search".equals(listedName) || "history".equals(listedName) || "mirror".equals(listedName)))
					inner[scanned] = file;
			}
			else
			{
				try
				{
					responder.openFile(file, "close");
					responder.close();
					RequestWriter writer;
					Url url;
					if ((writer = responder.getRequest()) != null)
						url = writer.getUrl();
					else
					{
						StringBuffer sb = new StringBuffer(100);
						sb.append(host).append(dirPart);
						if (!"index.MM3.html".equals(listedName))
							sb.append(listedName);
						url = new Url(decodeUrl(sb.toString()));
					}
					ArchiveReader fetcher = new ArchiveReader(url, archives, filterRules, extraRules, mode, slotGrid);
					fetcher.execute();
					// Files are only copied when no advertising rule blocks them and the archival rules keep them.
					if (!fetcher.isDone() && fetcher.isCacheable())
					{
						fetcher.process();
						fetcher.finish();
						if (fetcher.exists())
						{
							File archived = fetcher.getFile();
							// An archived copy is replaced only when the cached file is newer.
							if (file.lastModified() > archived.lastModified())
								copyFile(file, archived);
						}
						else
						{
							File target = fetcher.getFile();
							copyFile(file, target);
						}
					}
				}
				catch (Exception ex) {}
			}
		}
		char dirSep = '/';
		for (scanned = inner.length; scanned-- > 0;)
		{
			if ((file = inner[scanned]) != null)
			{
				// At the root, "/" plus "GalroVan" plus '/' gives "/GalroVan/".
				String subPart = dirPart + functions[scanned] + dirSep;
				// Sets-only mode is kept for one path only, the GalroVan folder directly under
				// the root; every other subfolder is scanned in full.
				scanDirectory(setsOnly && "/GalroVan/".equals(subPart), host, subPart, file);
			}
		}
	}
	
	//decodes %xx escapes until no escaped '%' remains, then unescapes entities
	private final String decodeUrl(String httpGet)
	{
		int ix;
		// Without any '%' the string is only entity-unescaped.
		if ((ix = httpGet.indexOf('%', 0)) != -1)
		{
			int scanned;
			boolean hadPercent;
			// Passes repeat while a decode produced a literal '%'. "%2541" becomes "%41" on the
			// first pass and "A" on the second.
			do
			{
				int length = httpGet.length();
				StringBuffer sb = new StringBuffer(length);
				scanned = 0;
				hadPercent = false;
				ix = 0;
				// The bound makes sure two characters follow the '%'.
				while (((ix = httpGet.indexOf('%', ix)) != -1) && (ix + 3 <= length))
				{
					char c;
					// Subtracting 87 maps 'a' to 10 and subtracting 55 maps 'A' to 10, so "%4F"
					// gives (4 << 4) + 15 = 79.
					int value = ((c = httpGet.charAt(++ix)) <= '9') && (c >= '0') ?
						(c - '0') << 4 : (c >= 'a') && (c <= 'f') ? (c - 87) << 4 : (c >= 'A') && (c <= 'F') ? (c - 55) << 4 : -1;
					// An invalid digit leaves the escape as literal text, because scanned has not
					// moved past it.
					if (value == -1)
						continue;
					int low = ((c = httpGet.charAt(++ix)) <= '9') && (c >= '0') ?
						(c - '0') : (c >= 'a') && (c <= 'f') ? (c - 87) : (c >= 'A') && (c <= 'F') ? (c - 55) : -1;
					if (low == -1)
						continue;
					value += low;
					if (value == (int)'%')
						hadPercent = true;
					//don't write CR+LF
					if ((value != 10) && (value != 13))
						sb.append(httpGet.substring(scanned, ix - 2)).append((char)value);
					scanned = ++ix;
				}
				// scanned stays 0 when the pass decoded nothing, and the string is then left
				// unchanged.
				if (scanned != 0)
					httpGet = sb.append(httpGet.substring(scanned)).toString();
			}
			while (hadPercent);
		}
		return unescaper.unescape(httpGet);
	}
	
	private void copyFile(File src, File dest) throws IOException
	{
		// The source time is copied onto dest at the end, so the newer-than check in scanDirectory
		// will not copy the same file again.
		final long srcTime = src.lastModified();
		dest.lastModified();
		dest.delete();
		FileInputStream in = new FileInputStream(src);
		dest.getParentFile().mkdirs();
		FileOutputStream os = new FileOutputStream(dest);
		int read;
		// Copying stops after the length measured at the start or at end of file, whichever comes
		// first.
		for (int min = (int)src.length(); (min > 0) && ((read = in.read(buffer, 0, 32000)) != -1); min -= read)
			os.write(buffer, 0, read);
		in.close();
		os.flush();
		os.close();
		dest.lastModified();
		dest.setLastModified(srcTime);
		dest.lastModified();
	}
	
	/**
	 * Output is UTF-8 and flushed after each chunk so progress reaches the client during the scan;
	 * write errors are ignored.
	 */
	private void write(String s)
	{
		try
		{
			out.write(s.getBytes("UTF-8")); //$NON-NLS-1$
			out.flush();
		}
		catch (Exception ex) {}
	}
}
