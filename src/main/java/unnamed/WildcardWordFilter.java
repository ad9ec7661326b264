package unnamed;

final class WildcardWordFilter
    extends AbstractMatcher {

    public String pattern = null;

    // 1: beliebig, 0: gleich, 4: beginnt mit, 2: endet mit (kombinierbar)
    public int mode = 1;

    /**
     * Erzeugt ein neues Objekt dieses Typs.
     *
     * @param pattern
     *            Suchmuster im Benutzerformat; ein Asterisk (*) am Anfang
     *            und/oder am Ende wird ausgewertet.
     */
    WildcardWordFilter(String pattern) {
        int length;
        StringBuffer buffer;

        // Only "*" alone means anything; "**" is stripped to an empty pattern and becomes anything
        // in setPattern.
        if (!pattern.equals("*")) {
            buffer = new StringBuffer(pattern);
            length = pattern.length();
            int mode = 0;
            // Trailing '*' gives 4, leading '*' adds 2, e.g. "*ab*" gives mode 6 and pattern "ab";
            // an empty pattern throws here.
            if (buffer.charAt(length - 1) == '*') {
                buffer.deleteCharAt(length - 1);
                mode = 4;
            }
            if (buffer.charAt(0) == '*') {
                buffer.deleteCharAt(0);
                mode |= 2;
            }
            setPattern(mode, buffer.toString());
        } else { // pattern="*"
            setPattern(1, null);
        }
    }

    /**
     * Speichert das Suchmuster.
     *
     * @param mode
     *            Vergleichsart
     * @param pattern
     *            Suchmuster; leer oder null bedeutet beliebig
     */
    private void setPattern(int mode, String pattern) {
        // Whitespace-only patterns count as empty and reset to mode 1, whatever mode was passed.
        if (pattern == null || (pattern = pattern.trim()).length() == 0) {
            this.mode = 1;
            this.pattern = null;
        } else {
            this.mode = mode;
            this.pattern = pattern;
        }
    }

    /**
     * Prüft, ob `word' dem Muster entspricht.
     *
     * @param word
     *            zu prüfendes Wort
     * @return true, falls `word' den Anforderungen genügt.
     */
    public final boolean matches(String word) {
        if (word == null) {
            // A null word matches only the anything pattern.
            return mode == 1 ? true : false;
        } else {
            return matchWithOp(mode, pattern, word);
        }
    }

    /**
     * Schreibt das Muster in einen Puffer
     *
     * @param buffer
     *            Ausgabepuffer, in den geschrieben wird
     */
    public final void appendTo(StringBuffer buffer) {
        if (pattern == null) {
            buffer.append('*');
        } else {
            if ( (mode & 2) > 0) {
                buffer.append('*');
            }
            buffer.append(pattern);
            if ( (mode & 4) > 0) {
                buffer.append('*');
            }
        }
    }
}
