/*
 * Cleans a charset label into a lowercase token of letters, digits and hyphens, and maps labels
 * containing the 8859-1 or 1252 markers to fixed names; HtmlParser calls setEncoding while reading
 * tags.
 */
package unnamed;

/**
 * A class which stores and cleans the Charset information of the document
 */
public abstract class EncodingHolder implements HtmlTags {
    
    public String encoding;
    
    public final void setEncoding(String encoding) {
        String buf = null;
        if (encoding != null) {
            char c;
            StringBuffer s = new StringBuffer(encoding.length());
            
            for (int i = 0, l = encoding.length(); i < l; i++) {
                // Uppercase letters are lowercased and '_' becomes '-'; anything else is dropped,
                // so " ISO_8859_1" becomes "iso-8859-1" and then "ISO-8859-1". If nothing is kept,
                // encoding is set to null.
                if ((c = encoding.charAt(i)) <= 'z') {
                    if (c >= 'a' ||
                            ((c <= '9' && c >= '0') || c == '-')) {
                        s.append(c);
                    } else if (c >= 'A' && c <= 'Z') {
                        s.append((char) (c | 32));    /*lower-cases it*/
                    } else if (c == '_') {
                        s.append('-');
                    }
                }
            }
            if (s.length() > 0) {
                buf = s.toString();
                if (buf.indexOf("8859-1") != -1 ||
                        buf.indexOf("8559-1") != -1) {
                    buf = "ISO-8859-1";
                } else if (buf.indexOf("1252") != -1) {
                    buf = "windows-1252";
                }
            }
        }
        this.encoding = buf;
    }
}
