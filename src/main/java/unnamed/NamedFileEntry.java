/*
 * Pairs a file with a text and a lowercase search form; equality and hash depend only on text.
 */
package unnamed;

import java.io.File;

public final class NamedFileEntry extends BaseEntry {

    String text;
    String prefix = null;
    int index2;
    String lowerText;
    int count = 0;

    NamedFileEntry(final File file, final String s) {
       this.file = file;
       text = s;
       this.lowerText = text.toLowerCase();
    }
    
    NamedFileEntry(final File file, final String prefix, final String s) {
       this(file, s);
       this.prefix = prefix;
       // The prefix goes in front as given, not lowercased, e.g. prefix "A" and text "Bc" give
       // "Abc".
       lowerText = new StringBuffer().append(prefix).append(lowerText).toString();
    }    

    public final boolean equals(final Object object) {
        return this.text.equals(((FileEntry2)object).key);
    }
   
   public final int hashCode() {
        return this.text.hashCode();
   }   
}
