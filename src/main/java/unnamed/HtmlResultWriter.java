package unnamed;

/**
 * Verantwortlich für die Ausgabe von Suchergebnissen.
 */
public final class HtmlResultWriter extends HtmlWriter {
    private long cutoff;
    private static final AppConfig config = AppConfig.INSTANCE;

    /**
     * Erzeugt eine Instanz des HtmlResultWriters.
     * @param buf Ausgabepuffer
     * @param rules Regeln für den Basis-Writer
     * @param cutoff Zeitpunkt; nicht ältere Dateien werden farbig markiert
     */
    public HtmlResultWriter(StringBuffer buf, ParamRule[] rules, long cutoff) {
        super(buf, rules, AppConfig.INSTANCE.isSearchSession);
        this.cutoff = cutoff;
    }

    /**
     * Schreibt ein Suchergebnis in den übergebenen Puffer
     * @param terms Suchterme, deren Treffer hervorgehoben werden
     * @param cache Wert des mark-Parameters (kein mark-Link,
     *     wenn `null')
     * @param entry Sucheintrag
     * @param even true: Zeile mit Klasse 'b', ohne ls-Link
     */
    public final void writeResult(SearchTerm[] terms, String cache,
                                  BaseEntry entry, boolean even) {
        final int prio = entry.index;
        final String name = entry.displayName;
        final String abs = entry.summary;
        final String desc = entry.description;
        final Url url = entry.source;
        final StringBuffer cacheBuf = new StringBuffer(100);
        String pname = renderTo(url, cacheBuf);
        if (pname.startsWith("http://")) { // "http://" entfernen
            pname = pname.substring(7);
        }
        final StringBuffer buf = super.out;
        // HTML-Konstrukt der Ergebniszelle
        buf.append(even ? "<div  class='b'>" : "<div>");
        // writePriority is called for its output on the shared buffer, so it must run between the
        // opening div and the title link.
        appendFileTypeTag(prio);
        buf.append("<a href='").append(escapeHtml(url.toString())).append("'>");
        // The title falls back to the URL without scheme when the entry has no display name; in
        // that case the pre line below does not repeat it.
        highlightText(terms, name != null ? escapeHtml(name) : pname);
        buf.append("</a>"
                + "<p>");
        if (abs != null) { // Zusammenfassung
            highlightText(terms, escapeHtml(abs));
        }
        if (desc != null) {
            if (abs != null) { // Zeilenumbruch, falls Zusammenfassung
                buf.append("<br />");
            }
            buf.append("<i>Description:</i> "); // Label in Englisch!
            highlightText(terms, escapeHtml(desc)); // Beschreibung
        }
        buf.append("</p>"
                + "<pre>");
        if (name != null) { // Link, ohne Zusammenfassung, Beschreibung
            highlightText(terms, pname); // ggfl. Name
        }
        if (entry.file != null) {
            if (name != null) {
                buf.append(" - ");
            }
            // Files modified at or after the cutoff are coloured; older ones are plain italic.
            buf.append(entry.file.lastModified() < cutoff ? "<i>"
                       : "<i style='color:#a90a08;'>");
            appendSizeAndDate(entry.file);
            buf.append("</i>");
        }
        // The mark link is written only for entries with index 0 and a non-null cache value.
        if (prio == 0 && cache != null) {
            buf.append(" - <a href='").
                    append(cacheBuf). // Basis-URL
                    append(config.lsComandDir).
                    append("?mark=").append(escapeHtml(cache)). // Cache-Parameter
                    append("&amp;file="); // Platzhalter nach letztem Parameter
            // falls vorhanden, Dateiname anhängen
            String fname;
            if ((fname = url.getFileWithQuery()) != null) {
                buf.append(escapeHtml(fname));
            }
            buf.append("'>").append(Messages.get(358)).append("</a>");
        }
        // Odd rows (even == false) get the ls link; rows with class 'b' never do.
        if (!even) { // ggfls. ls-Link
            buf.append(" - <a href='").
                    append(cacheBuf). // Basis-URL
                    append(config.lsComandDir).append("'>ls</a>");
        }
        buf.append("</pre>"
                + "</div>\n");
    }

    /**
     * Hebt die Übereinstimmungen mit den Suchtermen
     * fett gedruckt hervor.
     * @param terms Suchterme
     * @param text Text, der evtl. Übereinstimmungen enthält.
     */
    private void highlightText(SearchTerm[] terms, String text) {
        // Matching runs on the lower-cased copy while output slices the original text, so this
        // assumes lower-casing keeps the length; otherwise indices[0] and indices[1] could point
        // to the wrong characters.
        final String lowerText = text.toString().toLowerCase();
        int pos = 0;
        int[] indices;
        // Each round continues from the end of the previous match, so matches never overlap and
        // the loop ends because pos only grows.
        while ((indices = findMatch(terms, lowerText, pos, true)) != null) {
            super.out.
                    append(text.substring(pos, indices[0])).
                    append("<b>").append(text.substring(indices[0],
                                                        indices[1])).
                    append("</b>");
            // A term with empty text would match with zero length at pos and repeat forever;
            // search terms must not be empty.
            pos = indices[1];
        }
        super.out.append(text.substring(pos));
    }

    /**
     * Findet den Term, dessen Übereinstimmung in `text' ab Position
     * `pos' am weitesten vorne liegt.
     * @param terms Suchterme.
     * @param text Text, der evtl. Übereinstimmungen enthält.
     * @param pos Position, ab der im Text gesucht werden soll.
     * @param onlyStrong false: Terme der Art 1 ohne Flags auslassen.
     * @return Array der Form `{index0, index1}', das die Grenzen der
     * Übereinstimmung markiert, falls eine vorliegt; andernfalls
     * `null'.
     */
    public static int[] findMatch(SearchTerm[] terms, String text, int pos,
                                  boolean onlyStrong) {
        // lowestIndex starts at the text length so any real match is earlier; termIndex -1 means
        // nothing found yet.
        int endIndex = text.length();
        int lowestIndex = endIndex;
        int termIndex = -1;
        int i = terms.length;
        // Terms are scanned from last to first; on equal start positions the one with the lower
        // index wins because only strictly smaller positions replace it.
        while (i-- > 0) {
            final SearchTerm term = terms[i];
            final int kind = term.getKind();
            // Qualifiers 8 and 5 are never highlighted; qualifier 1 without flags is skipped only
            // when onlyStrong is false.
            if (8 == kind || 5 == kind ||
                (!onlyStrong && 1 == kind
                 && term.extra == 0)) {
                continue;
            }
            final String subject = term.getText();
            final int subjLen = subject.length();
            int startIndex;
            switch (term.getMode()) {
            default: // "*am*"
                startIndex = text.indexOf(term.getText(), pos);
                if (startIndex >= 0 && startIndex < lowestIndex) {
                    termIndex = i; // neuer Mindestindex
                    lowestIndex = startIndex;
                }
                break;
            case 2: // "am*"
                startIndex = pos;
                while (true) {
                    // Occurrences at or beyond the best start found so far cannot win, so the
                    // search stops there.
                    if ((startIndex = text.indexOf(term.getText(), startIndex)) < 0
                    || startIndex >= lowestIndex) { // minimal
                        break;
                    }
                    if (startIndex == 0
                    || isWordSeparator(text.charAt(startIndex - 1))) {
                        termIndex = i;
                        lowestIndex = startIndex;
                        break;
                    }
                    // Advancing by one finds overlapping occurrences, e.g. "aa" in "aaa" at 0 and
                    // 1.
                    startIndex++; // Suche mit weiter rechts liegender Pos. fortsetzen
                }
                break;
            case 4: // "*am"
                startIndex = pos;
                while (true) {
                    if ((startIndex = text.indexOf(term.getText(), startIndex)) < 0
                    || startIndex >= lowestIndex) { // minimal
                        break;
                    }
                    if (startIndex + subjLen == endIndex
                    || isWordSeparator(text.charAt(startIndex + subjLen))) {
                        termIndex = i;
                        lowestIndex = startIndex;
                        break;
                    }
                    startIndex++; // Suche mit weiter rechts liegender Pos. fortsetzen
                }
                break;
            case 1: // "am"
                startIndex = pos;
                while (true) {
                    if ((startIndex = text.indexOf(term.getText(), startIndex)) < 0
                    || startIndex >= lowestIndex) { // minimal
                        break;
                    }
                    if ((startIndex == 0
                    || isWordSeparator(text.charAt(startIndex - 1)))
                    && (startIndex + subjLen == endIndex
                    || isWordSeparator(text.charAt(startIndex + subjLen)))) {
                        termIndex = i;
                        lowestIndex = startIndex;
                        break;
                    }
                    // Whole-word mode skips the full term length, so an overlapping whole-word
                    // occurrence starting inside a rejected one is not found.
                    startIndex += subjLen; // hinter dem Treffer weitersuchen
                }
                break;
            }
        }
        if (termIndex != -1) {
            // The end is start plus term length, e.g. term "am" found at 3 gives {3, 5}.
            return new int[] {lowestIndex, lowestIndex +
                                           terms[termIndex].getText().length()};
        }
        return null;
    }

    private static final String wordChars =
            "\u00e4\u00eb\u00ef\u00f6\u00fc\u00ff\u00e1\u0107\u00e9\u00ed\u00f3\u00fa\u00fd\u00e0\u00e8\u00ec\u00f2\u00f9\u00e2\u0109\u00ea\u00ee\u00f4\u00fb\u0103\u0115\u010d\u010f\u011b\u00e3\u00f1\u00f5\u00e5\u010b\u0117\u00e6\u0153\u00e7\u00f8\u0111\u00fe\u0105\u0119\u0101\u0113\u012b" +
            "\u00df" + // unten: Großbuchstaben
            "\u00c4\u00cb\u00cf\u00d6\u00dc\u0178\u00c1\u0106\u00c9\u00cd\u00d3\u00da\u00dd\u00c0\u00c8\u00cc\u00d2\u00d9\u00c2\u0108\u00ca\u00ce\u00d4\u00db\u0102\u0114\u010c\u010e\u011a\u00c3\u00d1\u00d5\u00c5\u010a\u0116\u00c6\u0152\u00c7\u00d8\u00d0\u00de\u0104\u0118\u0100\u0112\u012a";

    /**
     * Bestimmt, ob ein Zeichen kein Buchstabe ist und damit ein Wort begrenzt.
     * @param ch Zeichen, das geprüft werden soll.
     * @return true, falls das Zeichen kein Wortzeichen ist, sonst false.
     */
    private static boolean isWordSeparator(char ch) {
        // ASCII letters and the listed accented letters count as word characters; digits,
        // underscore and everything else separate words.
        return !(ch >= 'a' && ch <= 'z' || ch >= 'A' && ch <= 'Z'
               || wordChars.indexOf(ch) != -1);
    }
}
