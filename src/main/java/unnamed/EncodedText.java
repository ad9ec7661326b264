/*
 * Pairs a byte array with an optional charset name and converts between bytes and String. When no
 * charset is set, or the platform rejects it, conversions fall back to ISO-8859-1 and then to the
 * platform default.
 */
package unnamed;

public final class EncodedText {

    public byte[] data;

    public EncodedText() {
    }

    public EncodedText(byte[] data, String charset) {
        // Unlike setCharset, the constructor stores the charset as given, without trimming.
        this.data = data;
        this.charset = charset;
    }

    public final void setCharset(String charset) {
        String trimmed;
        // Null or blank input clears the charset, so hasCharset then reports false. Otherwise the
        // trimmed name is stored, so " UTF-8 " becomes "UTF-8".
        this.charset = charset != null && (trimmed = charset.trim()).length() > 0 ? trimmed : null;
    }

    public final boolean hasCharset() {
        if (this.charset != null) {
            return true;
        }
        return false;
    }

    /**
     * A failing charset is swallowed and the ISO-8859-1 path is used instead; here, unlike
     * toString, the charset field is left unchanged.
     */
    public final void setTextData(String text) {
        if (this.charset != null) {
            try {
                this.data = text.getBytes(this.charset);
                return;
            } catch (Exception e) {
            }
        }
        try {
            this.data = text.getBytes("ISO-8859-1");
        } catch (Exception e2) {
            this.data = text.getBytes();
        }
    }

    public final int getLength() {
        if (this.data != null) {
            return this.data.length;
        }
        return 0;
    }

    public final boolean isEmpty() {
        if (this.data == null || this.data.length == 0) {
            return true;
        }
        return false;
    }

    /**
     * Null data gives null, not an empty string. If decoding with the stored charset fails, the
     * charset is cleared, so hasCharset and later calls see no charset.
     */
    public final String toString() {
        if (this.data == null) {
            return null;
        }
        if (this.charset != null) {
            try {
                return new String(this.data, this.charset);
            } catch (Exception e) {
                this.charset = null;
            }
        }
        try {
            return new String(this.data, "ISO-8859-1");
        } catch (Exception e2) {
            return new String(this.data);
        }
    }

    /**
     * Declared after the methods but set when the object is created; null means no charset.
     */
    public String charset = null;
}
