package unnamed;

/**
 * Receives the program's log messages and status objects; the main window is the one instance.
 */
public abstract class MessageSink {

	/** the main window once it exists, else null */
	public static MessageSink instance;

	protected static final AppConfig settings = AppConfig.INSTANCE;

	public abstract void logInfo(String message);

	public abstract void logWarning(String message);

	public abstract void logError(String message);

	public abstract void process(Object status);
}
