/*
 * Holds one attribute name with its value, which may be null; nameEquals lowercases only the
 * stored name, so its argument must already be lowercase.
 */
package unnamed;

/**
 * Attribute for a tag
 */
public final class NameValuePair {
    
    String name;
    
    public String value;
    
    public NameValuePair(String s, String v) {
        name = s;
        value = v;
    }
    
    protected final boolean nameEquals(String n) {
        return name.toLowerCase().equals(n);
    }
    
    public final String toString() {
        return (new StringBuffer(50)).append(' ').append(name).append(": ")
                .append(value).toString();
    }
}
