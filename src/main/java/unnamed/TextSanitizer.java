package unnamed;

/**
 * Keeps only letters, digits and a set of symbols of the given text.
 * <P>
 *
 */
@SuppressWarnings("serial")
public final class TextSanitizer extends FilteredDocument {

    /**
     * Null input, or input with no allowed characters, gives null rather than an empty string.
     */
    public final String filter(String line) {
        if (line == null) return null;
        int col;
        char c;
        StringBuffer buffer = new StringBuffer(col = line.length());
        for (int i = 0; i < col; i++) {
            c = line.charAt(i);
            if (((c >= 'a') && (c <= 'z')) ||
                ((c >= 'A') && (c <= 'Z')) ||
                ((c <= '9') && (c >= '0')) || "=+-*/|#~_.:,;!$%&?<>(){}[]\\\"'".indexOf(c) != -1)
                    buffer.append(c);
        }
        return buffer.length() > 0 ? buffer.toString() : null;
    }

}
