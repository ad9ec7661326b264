package unnamed;

/**
 * Turns a failure into the short text that the assistant pages show.
 */
final class ErrorReporter {

    private ErrorReporter() {
    }

    /**
     * The short class name without its "Exception" or "Error" suffix, ": " and the message, the way
     * the log windows write them: a BindException "Address already in use" gives "Bind: Address
     * already in use".
     */
    static String describeException(Throwable t) {
        StringBuffer sb = new StringBuffer(100);
        String className = t.getClass().getName();
        int n = className.lastIndexOf('.') + 1;
        int n2 = className.lastIndexOf("Exception");
        if (n2 == -1) {
            n2 = className.lastIndexOf("Error");
        }
        sb.append(n < n2 ? className.substring(n, n2) : className.substring(n));
        return sb.append(": ").append(t.getMessage()).toString();
    }
}
