package unnamed;

/**
 * Parses a line of text and searches for an equality sign to split the text into a key=value pair.
 * <P>
 *
 */
public final class KeyValueParser {

    String key = null;
    String value = null;

    /**
     * Examples: "a=b" gives a and b; "=b" gives a null key; "a=" gives a null value; "a" gives key
     * a and a null value.
     */
    KeyValueParser(String line) {
        final int index = line.indexOf('=');
        if (index == -1) key = line;
        else {
            key = index == 0 ? null : line.substring(0, index);
            value = index + 1 == line.length() ? null : line.substring(index + 1);
        }
    }

}
