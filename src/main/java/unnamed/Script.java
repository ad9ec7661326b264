/*
 * Represents script content as a node. appendTo and toString give the content unchanged, and
 * appendDetails gives an escaped, italicized form. position is a public value set by the
 * constructor.
 */
package unnamed;

import java.util.StringTokenizer;

public final class Script implements HtmlNode {
    private String content;

    public int position;

    public Script( int position, String content ) {
        this.position = position;
        this.content = content;
    }
    public int getCount() {
        return 5;
    }
    public boolean isSelected( int n ) {
        return 5 == n;
    }
    public void appendTo( StringBuffer buf ) {
        buf.append( content );
    }
    public void appendDetails( StringBuffer out ) {
        StringTokenizer tk;
        String s;

        out.append( "<i class='script'>" );

        // Delimiters come back as tokens so that '<' and '>' become "&lt;" and "&gt;" while other
        // text is copied as is.
        tk = new StringTokenizer( content, "<>", true );

        while( tk.hasMoreElements() ) {
            s = tk.nextToken( );

            if( "<".equals( s ) )
                out.append( "&lt;" );

            else if( ">".equals( s ) )
                out.append( "&gt;" );

            else
                out.append( s );
        }

        out.append( "</i>\n" );
    }
    public String toString() {
        return content;
    }
}
// EOF //
