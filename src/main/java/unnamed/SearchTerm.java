/*
 * Parses a search query such as "site:*foo*" into a kind, a text and a mode bit set, and renders
 * it back as a label. The lowercased part before the first colon picks the kind, "word" when there
 * is no colon, and stars at the ends of the text pick the mode. Each kind then cleans the text its
 * own way: site kinds keep only host-name chars, url strips stars, and word kinds keep the first
 * token from LineParser.
 */
package unnamed;

final class SearchTerm {
    private static final int KIND_WORD = 1;
    private static final int KIND_WORD_ALPHABETICAL = 2;
    private static final int KIND_WORD_FREQUENCY = 3;
    private static final int KIND_WORD_LENGTH = 4;
    private static final int KIND_SITE = 5;
    private static final int KIND_SITE_ALPHABETICAL = 6;
    private static final int KIND_SITE_FREQUENCY = 7;
    private static final int KIND_URL = 8;
    private static final int KIND_SPELL = 9;

    /**
     * The modes are distinct bits so STARTS_WITH and ENDS_WITH can be or-ed together; MATCH_ALL
     * stands alone.
     */
    private static final int MODE_CONTAINS = 1;
    private static final int MODE_ENDS_WITH = 2;
    private static final int MODE_STARTS_WITH = 4;
    private static final int MODE_MATCH_ALL = 8;

    private String text;
    private int mode;
    private int kind;
    int extra;
    
    /**
     * extra is not compared; only kind, mode and text count.
     */
    public final boolean equals(Object object) {
        SearchTerm searchTerm = (SearchTerm) object;
        return this.kind == searchTerm.kind && this.mode == searchTerm.mode && this.text.equals( searchTerm.text);
    }
    private SearchTerm(int kind, String text, int mode) {
        this.kind = kind;
        this.text = text;
        this.mode = mode;
    }
    
    public static SearchTerm parse(final String source) {
        String text;
        int  kind;
        // Null, empty or whitespace-only input gives null, as does an unknown qualifier.
        if (source != null) {
            text = source.trim();
        } else { 
            return null;
        }
        if (text.length() == 0) {
            return null;
        }
        
        int colon = text.indexOf(':');
        final String qual;
        final String key;        
        int mode;
        if (colon != -1) {
             // The qualifier is lowercased, so "siteFrequency:" from toLabel parses back to the
             // same kind.
             qual = text.substring(0, colon).toLowerCase();
             text = text.substring(colon + 1);
        } else {
             qual = "word";              
        }
        if ("word".equals(qual)) {
           kind = KIND_WORD;
        } else if ("wordalphabetical".equals(qual)) {
           kind = KIND_WORD_ALPHABETICAL;
        } else if ("wordfrequency".equals(qual)) {
           kind = KIND_WORD_FREQUENCY;                
        } else if ("wordlength".equals(qual)) {
           kind = KIND_WORD_LENGTH;                
        } else if ("site".equals(qual)) {
           kind = KIND_SITE;
        } else if ("sitealphabetical".equals(qual)) {
           kind = KIND_SITE_ALPHABETICAL;
        } else if ("sitefrequency".equals(qual)) {
           kind = KIND_SITE_FREQUENCY;                            
        } else if ("url".equals(qual)) {
           kind = KIND_URL;            
        } else {
           return null;
        } 
        
       key =  text;
       if ("*".equals(key)) {
            mode = MODE_MATCH_ALL;
       } else {
            // A leading star sets STARTS_WITH and a trailing one ENDS_WITH, so "*foo*" gives 6;
            // text with neither gets CONTAINS, and "*" alone gets MATCH_ALL.
            mode = 0 
                    | (key.startsWith("*") ? MODE_STARTS_WITH : 0) 
                    | (key.endsWith("*") ? MODE_ENDS_WITH : 0) ;
           if (mode == 0) mode = MODE_CONTAINS;
       }
        
      
       // For url the computed mode is dropped: stars are stripped from both ends and the mode is
       // STARTS_WITH | ENDS_WITH, or MATCH_ALL if nothing is left, e.g. "url:*" yields empty text.
       if (KIND_URL == kind) {
            if (text.length() > 0) {
                while (text.startsWith("*")) text = text.substring(1);
                while (text.endsWith("*")) text = text.substring(0, text.length() - 1);
            }
            return new SearchTerm(kind, text, 
                 text.length() == 0 ? MODE_MATCH_ALL : (MODE_STARTS_WITH | MODE_ENDS_WITH));
        } else if (KIND_SITE == kind || KIND_SITE_ALPHABETICAL == kind || KIND_SITE_FREQUENCY == kind) {    
             final int end = text.length();
             StringBuffer sb = new StringBuffer(end);
             for (int j = 0; j < end; j++) {
                  char c = text.charAt(j);
                  // Only a to z, digits, '.', '-' and '_' are kept, A to Z being lowercased by
                  // adding 32, and all else, stars included, is dropped; so "site:*Foo.COM*" gives
                  // text "foo.com" with mode 6.
                  if (c > 'z') continue;
                  if (c >= 'a' || (c <= '9' && c >= '0') || c == '.' || c == '-' || c == '_') {
                      sb.append(c);
                  } else if (c >= 'A' && c <='Z') {
                      sb.append((char)(c + 32));
                  }
             } 
             text = sb.toString();
             // Text left empty after filtering, as in "site:*", becomes MATCH_ALL.
             return new SearchTerm(kind, text, text.length() == 0 ? MODE_MATCH_ALL : mode);  
        }else if (KIND_WORD == kind || KIND_WORD_FREQUENCY == kind || KIND_WORD_ALPHABETICAL == kind
                || KIND_WORD_LENGTH == kind || KIND_SPELL == kind) {    
            NamedValue word;
            // Only the first token LineParser yields is kept; the mode still comes from the stars
            // on the raw text.
            LineParser loader = new LineParser(text);
            if ((word = loader.nextToken()) != null) {
                    text = word.value;
            } else {
                    text = null;
            }         
            if (text != null) { 
                     return new SearchTerm(kind, text, mode);                 
            } else {
                   // No token means an empty text that matches all.
                   return new SearchTerm(kind, "", MODE_MATCH_ALL);  
            }
        } else return null;
    }
    
    public final void appendTo(StringBuffer buff) {
         // MATCH_ALL is tested by exact equality and prints as a lone star; otherwise each star
         // flag puts a star on its side of the text.
         if (MODE_MATCH_ALL == mode)  {
                buff.append('*');
         } else {
                if ((MODE_STARTS_WITH & mode) > 0) buff.append('*');
                buff.append(text);                             
                if ((MODE_ENDS_WITH & mode) > 0) buff.append('*');                      
         }       
    }
   
    public final String toLabel() {
        final StringBuffer sb = new StringBuffer(30);
        // Plain word terms get no prefix, matching parse's default for text without a colon.
        switch (kind) {
            case KIND_SITE_FREQUENCY: { sb.append("siteFrequency:"); break; }
            case KIND_SITE_ALPHABETICAL: { sb.append("siteAlphabetical:"); break; }
            case KIND_SITE: { sb.append("site:"); break; }
            case KIND_WORD_LENGTH: { sb.append("wordLength:"); break; }
            case KIND_WORD_FREQUENCY: { sb.append("wordFrequency:"); break; }
            case KIND_WORD_ALPHABETICAL: { sb.append("wordAlphabetical:"); break;} 
            case KIND_WORD: { break; }
            case KIND_SPELL: { sb.append("spell:"); break; }
            case KIND_URL: { sb.append("url:"); break; }
        }
        appendTo(sb);
        return sb.toString();
    }
    
    /**
     * Every kind except word, site and url is sortable.
     */
    public final boolean isSortable() {
         return KIND_SITE_ALPHABETICAL == kind
                    || KIND_SITE_FREQUENCY == kind
                    || KIND_WORD_ALPHABETICAL == kind
                    || KIND_WORD_FREQUENCY == kind
                    || KIND_WORD_LENGTH == kind
                    || KIND_SPELL == kind;
    }
    
    public final String getText() {
        return text;
    }
    
    public final int getMode() {
        return mode;
    }
    
    public final int getKind() {
        return kind;
    }
    
    public final String toString()  {
         return toLabel();
    }  

}
