/*
 * Reads and writes mirror capture sets, one file per set under config/mirror in the temp
 * directory, named after the set with a .mirror suffix. load applies the base class profile first,
 * then the limit settings and report options, and accepts limits either inside a cancel section or
 * as flat top-level keys. store writes the base profile, followed by the cancel section and the
 * reporter keys. save keeps a timestamped backup whenever the content changes.
 */
package unnamed;

import java.io.File;

public final class MirrorConfig2 extends ByteSettingsBase {
	
	private static final File mirrorDir = new File(AppConfig.INSTANCE.tempDir, "config/mirror/");

	private static String[] reportModes   = {"new", "all"};
	private static String[] reportChoices = {"no", "new", "all"};

	public MirrorConfig2(final byte[] publicKey) {
		super(publicKey);
	}

	public final CaptureSet createSet(final String fileName) {
		final CaptureSet set = new MirrorConfig();
		// fileName must be at least seven characters long; "site.mirror" gives the name "site".
		set.name = fileName.substring(0, fileName.length()-7); // remove ".mirror"
		loadFile(mirrorDir, fileName, "MM3-GalroVan MirrorSet ", 1, set);
		return set;
	}

	public final void save(final CaptureSet set) {
		final String name = set.toString();
		final String fileName = new StringBuffer(20).append(name).append(".mirror").toString();
		// The previous bytes are read before saveFile overwrites the file, so backupFile can
		// compare old and new content. Backups use the set name without the suffix.
		final byte[] old = readBytes(mirrorDir, fileName);
		final byte[] data = saveFile(mirrorDir, fileName, "MM3-GalroVan MirrorSet ", 1, set);
		ConfigFile.backupFile(mirrorDir, name, data, old);
	}

	public final void load(final RequestParams p, final Object storage) {
		if (storage == null) return;
		super.readProfile(p, storage);
		final MirrorConfig set = (MirrorConfig) storage;

		Object o;
		if ((o = p.get("cancel")) != null && o instanceof RequestParams) {
			final RequestParams ps = (RequestParams) o;
			if (ps.has("withDepth"))  set.enabled2       =  ps.get("withDepth", true);
			if (ps.has("depth"))      set.pageLimit      = ps.get("depth"   , 10);
			if (ps.has("withFile"))   set.fileLimitEnabled =  ps.get("withFile", false);
			if (ps.has("file"))       set.fileLimit      = ps.get("file"    , 1000);
			if (ps.has("withVolume")) set.sizeLimitEnabled =  ps.get("withVolume", false);
			if (ps.has("volume"))     set.sizeLimitMb   = ps.get("volume"      , 1000);
			if (ps.has("withTime"))   set.timeLimitEnabled =  ps.get("withTime", false);
			if (ps.has("time"))       set.timeLimitMinutes      = ps.get("time"    , 1000);
		} else {
			// Without a cancel section, only the depth settings are read from flat keys.
			if (p.has("withDepth"))  set.enabled2 =  p.get("withDepth", true);
			if (p.has("depth"))      set.pageLimit = p.get("depth"          , 10);
		}
		
		// reporter
		if (p.has("isReport"))    {
			set.reportEnabled = p.get("isReport", true);
			if (p.has("reportMode")) {
				// reportMode, or else report, gives the index into reportModes; unknown text gives
				// 0.
				set.filterMode = indexOfString(p.get("reportMode", null), reportModes, 0);
			} else if (p.has("report")) {
				set.filterMode = indexOfString(p.get("report", null), reportModes, 0);
			}
		} else if (p.has("report")) {
			// Without isReport, report is read against a three-entry list whose first entry turns
			// reporting off. "all" gives 2, which enables reporting with filterMode 1, while
			// unknown text gives 0 and disables it.
			final int mode = indexOfString(p.get("report", null), reportChoices, 0);
			if (mode == 0) {
				set.reportEnabled    = false;
				set.filterMode = 0;
			} else {
				set.reportEnabled    = true;
				set.filterMode = mode - 1;
			}
		}
	}

	public final void store(final StringBuffer out, final Object storage) {
		if (storage == null) return;
		super.store(out, storage);
		final MirrorConfig set = (MirrorConfig) storage;

		// --- Cancel ---
		out.append("[cancel\n");
		appendBoolean(out, "withDepth"  , set.enabled2);
		appendLong   (out, "depth"      , set.pageLimit);
		appendBoolean(out, "withFile"   , set.fileLimitEnabled);
		appendLong   (out, "file"       , set.fileLimit);
		appendBoolean(out, "withVolume" , set.sizeLimitEnabled);
		appendLong   (out, "volume"     , set.sizeLimitMb);
		appendBoolean(out, "withTime"   , set.timeLimitEnabled);
		appendLong   (out, "time"       , set.timeLimitMinutes);
		out.append("]\n");

		// ---  reporter ---
		appendBoolean (out, "isReport",   set.reportEnabled);
		appendLine    (out, "reportName", set.fileNameFormat);
		appendChoice  (out, "reportMode", set.filterMode, reportModes);
	}
}
