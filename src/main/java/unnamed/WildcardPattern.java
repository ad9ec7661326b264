/*
 * Holds a pattern with bit flags for a leading star, a trailing star or match-all, and renders it
 * back with toString. The static foldAccents helper lowercases and folds accents in a string and
 * uses no instance state.
 */
package unnamed;

final class WildcardPattern extends BitFlags {
    /**
     * These bits share values with SearchTerm's MODE_ENDS_WITH, MODE_STARTS_WITH and
     * MODE_MATCH_ALL.
     */
    private static final int _END_WILD = 2;
    private static final int _INITIAL_WILD = 4;
    private static final int _MATCH_ALL = 8;

    String pattern;
    
    WildcardPattern(int flags, String pattern) {
        super(flags);
        this.pattern = pattern;
    }
    
    static String foldAccents(String s) {
        int len = s.length();
        final StringBuffer sb = new StringBuffer(len);
        int i = 0;
        while (i < len) {
            char ch = s.charAt(i);
            // A to Z are lowercased by offset; any other char found in _accentsFrom is replaced by
            // the _accentsTo char at the same index, and all else is copied.
            if (ch <= 'Z' && ch >= 'A') {
                ch += ('a' - 'A');
                sb.append(ch);
            } else {
                int k = _accentsFrom.indexOf(ch);                
                if (k != -1) {
                     sb.append(_accentsTo.charAt(k));
                } else {
                    sb.append(ch);
                }
            }
            i++;
        }
        // An empty input gives null rather than "".
        return sb.length() > 0 ? sb.toString() : null;
    }
    
   public final String toString() {
        // Only flags equal to exactly 8 print as "*"; flags 10 with pattern "abc" print "abc*",
        // and flags 6 print "*abc*".
        if (_MATCH_ALL == flags) return "*";
        StringBuffer sb = new StringBuffer();
        if ((_INITIAL_WILD & flags) != 0) sb.append('*');    
        sb.append(pattern);        
        if ((_END_WILD & flags) != 0) sb.append('*');
        return sb.toString();
    }
        
    /**
     * Each index in _accentsFrom pairs with the same index in _accentsTo, so both strings must
     * keep the same length and order.
     */
    static final String _accentsFrom = "\u00c4\u00cb\u00cf\u00d6\u00dc\u0178\u00c1\u0106\u00c9\u00cd\u00d3\u00da\u00dd"
           + "\u00c0\u00c8\u00cc\u00d2\u00d9\u00c2\u0108\u00ca\u00ce\u00d4\u00db\u0102\u0114\u010c\u010e\u011a"
           + "\u00c3\u00d1\u00d5\u00c5\u010a\u0116\u00c6\u0152\u00c7\u00d8\u00d0\u00de\u0104\u0118\u0100\u0112\u012a";
   static final String _accentsTo   = "\u00e4\u00eb\u00ef\u00f6\u00fc\u00ff\u00e1\u0107\u00e9\u00ed\u00f3\u00fa\u00fd"
                                    + "\u00e0\u00e8\u00ec\u00f2\u00f9\u00e2\u0109\u00ea\u00ee\u00f4\u00fb"
                                    + "\u0103\u0115\u010d\u010f\u011b"
                                    + "\u00e3\u00f1\u00f5\u00e5\u010b\u0117"
                                    + "\u00e6\u0153\u00e7\u00f8\u0111\u00fe"
                                    + "\u0105\u0119\u0101\u0113\u012b";    
}
