/*
 * Holds the text between a node's angle brackets; appendTo restores the brackets, so content
 * "!DOCTYPE html" is written as "<!DOCTYPE html>".
 */
package unnamed;

import java.util.StringTokenizer;

public final class Directive implements HtmlNode {
    private String content;

    public Directive( String content ) {
        this.content = content;
    }
    public int getCount() {
        // Kind code 6, matched only by isSelected(6).
        return 6;
    }
    public boolean isSelected( int n ) {
        return 6 == n;
    }
    public void appendTo( StringBuffer buf ) {
        buf.append( '<' ).append( content ).append( '>' );
    }
    public void appendDetails( StringBuffer out ) {
        StringTokenizer tk;
        String s;

        out.append( "&lt;<i class='doc'>" );

        // Splits on '<' and '>' while keeping them as tokens, so only these two characters are
        // replaced by entities.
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

        out.append( "</i>&gt;\n" );
    }
    public String toString() {
        return null;
    }
}
// EOF //
