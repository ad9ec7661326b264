package unnamed;

/**
 * Exception with an optional error code.
 */
public final class FetchException extends Exception {
    /**
     * The error code.
     */
    private int code;
    /**
     * The optional error details.
     */
    String detail = null;

    /**
     * A new FetchException.
     *
     * @param message the message
     */
    FetchException(String message) {
        super(message);
        // -1 stands for "no code". A code of -1 passed to the other constructor is therefore also
        // reported as no code.
        code = -1;
    }

    /**
     * A new FetchException.
     *
     * @param code    the error code
     * @param message the message
     * @param detail  the details
     */
    FetchException(int code, String message, String detail) {
        super(message);
        this.code = code;
        this.detail = detail;
    }

    /**
     * Is there no error number?
     *
     * @return the error flag
     */
    public final boolean isNoCode() {
        return code == -1;
    }

}
