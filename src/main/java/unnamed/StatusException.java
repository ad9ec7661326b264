package unnamed;

/**
 * Exception carrying a status code.
 */
public final class StatusException extends Exception {
    /** the status code returned with this exception */
    int code;

    /**
     * Default constructor.
     *
     * @param code the status code set
     * @param name the reason phrase that belongs to the status code set
     */
    public StatusException(int code, String name) {
        // The reason phrase becomes the message that getMessage() returns.
        super(name);
        // The code is stored as given, with no range check.
        this.code = code;
    }
}
