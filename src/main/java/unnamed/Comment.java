/*
 * Represents an HTML comment node, written back as <!--text--> by appendTo, or as an escaped,
 * italicized display form by appendDetails.
 */
package unnamed;

import java.util.StringTokenizer;

public final class Comment implements HtmlNode {
    private String text;

    public Comment( String text ) {
        this.text = text;
    }
    /**
     * Every HtmlNode reports a fixed kind code; comments use 4, and isSelected matches only that
     * code.
     */
    public int getCount() {
        return 4;
    }
    public boolean isSelected( int n ) {
        return 4 == n;
    }
    public void appendTo( StringBuffer buf ) {
        buf.append( "<!--" ).append( text ).append(  "-->" );
    }
    public void appendDetails( StringBuffer out ) {
        StringTokenizer tk;
        String s;

        out.append( "&lt;!--<i class='com'>" );

        // Returning the delimiters as tokens lets each '<' and '>' be escaped while other text
        // passes through unchanged, so "a<b" becomes "a&lt;b".
        tk = new StringTokenizer( text, "<>", true );

        while( tk.hasMoreElements() ) {
            s = tk.nextToken( );

            if( "<".equals( s ) )
                out.append( "&lt;" );

            else if( ">".equals( s ) )
                out.append( "&gt;" );

            else
                out.append( s );
        }

        // Closes the italic element and the escaped comment marker, then ends the line.
        out.append( "</i>--&gt;\n" );
    }
    public String toString() {
        return null;
    }
}
// EOF //
