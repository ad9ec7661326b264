package unnamed;

/**
 * The window state of a tool window (mirror, update, convert), kept in its .meta file by
 * MetaStore.
 */
public final class AppSettings {

	public WindowBounds mainBounds = new WindowBounds(10, 10, 850, 490);
	/** divider of the profile split pane */
	public int splitSet = 60;
	/** the report window */
	public WindowBounds reportBounds = new WindowBounds(20, 20, 800, 600);
	/** the report scrolls along */
	public boolean reportAutoScroll = true;
	/** the question window */
	public WindowBounds questionBounds = new WindowBounds(30, 30, 800, 600);
	/** dividers of the tree and of the filter split pane */
	public int splitTree = 300;
	public int splitFilter = 200;
	/** view of the URLs: 0 tree, 1 list */
	public int urlView = 1;
	/** URL filter */
	public int filterIndex = 0;
	/** the selected profile */
	public String defaultName = "default";
	public boolean subDir;
	/** master password check */
	public String masterPassword;
	/** DES key of the stored passwords */
	public byte[] iconBytes;
}
