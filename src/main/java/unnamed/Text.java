/*
 * Plain text node, kind 3, whose text is written unchanged by both appendTo and appendDetails and
 * returned by toString.
 */
package unnamed;

public final class Text implements HtmlNode {
    private String text;

    public Text( String text ) {
        this.text = text;
    }
    public String toString() {
        return text;
    }
    public void append2( String s ) {
        // Builds a new String from the old text and s, so "ab" followed by "cd" gives "abcd".
        text = new StringBuffer( ).append( text ).append( s ).toString( );
    }
    public int getCount() {
        return 3;
    }
    public boolean isSelected( int n ) {
        return 3 == n;
    }
    public void appendTo( StringBuffer buf ) {
        buf.append( this.text );
    }
    public void appendDetails( StringBuffer buf ) {
        buf.append( this.text );
    }
}
// EOF //
