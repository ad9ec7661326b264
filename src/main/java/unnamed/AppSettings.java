package unnamed;

/**
 * The window state of a tool window (mirror, update, convert), kept in its .meta file by
 * MetaStore.
 */
public final class AppSettings {

	public WindowBounds mainBounds = new WindowBounds(10, 10, 850, 490);
	/** divider of the profile split pane */
	public int timeoutSeconds = 60;
	/** the report window */
	public WindowBounds secondBounds = new WindowBounds(20, 20, 800, 600);
	/** the report scrolls along */
	public boolean autoStart = true;
	/** the question window */
	public WindowBounds thirdBounds = new WindowBounds(30, 30, 800, 600);
	/** dividers of the tree and of the filter split pane */
	public int width = 300;
	public int height = 200;
	/** view of the URLs: 0 tree, 1 list */
	public int sortOrder = 1;
	/** URL filter */
	public int sortColumn = 0;
	/** the selected profile */
	public String defaultName = "default";
	public boolean minimized;
	/** master password check */
	public String comment;
	/** DES key of the stored passwords */
	public byte[] iconBytes;
}
