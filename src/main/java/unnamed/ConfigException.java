package unnamed;

/**
 * Unchecked exception with a detail message and an optional cause.
 */
public final class ConfigException extends RuntimeException {

	/**
	 * Constructs <code>ConfigException</code> with a detail message.
	 */
	ConfigException(final String msg) {
		// Unchecked, so callers need not declare it.
		super(msg);
	}

	/**
	 * Constructs <code>ConfigException</code> with a detail message and
	 * exception cause.
	 */
	ConfigException(final String msg, final Throwable e) {
		super(msg, e);
	}
}
