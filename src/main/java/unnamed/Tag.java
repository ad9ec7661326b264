/*
 * Represents a start tag with its attributes, parent and indentation, and renders it either as
 * markup (appendTo) or as an HTML-escaped display form (appendDetails). Attributes are
 * NameValuePair objects in a lazily created list. The lookup and removal methods scan that list
 * from the end, so the last pair with a given name is the one found. setParent derives the indent
 * from the parent's indent, so a parent's own setParent must be called before its children's.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.StringTokenizer;

public final class Tag extends NamedTag {
    static {
        /* Instantiated only for its side effects. */
        new unnamed.TagRegistry( );
    }
    /**
     * Created by the first addAttribute call; null means the tag has no attributes.
     */
    private List attrs = null;
    private Tag parent = null;

    private boolean selfClosing = false;
    private boolean ignored = false;
    /**
     * One space per nesting level: "" for a root, " " for its child, "  " for a grandchild.
     */
    private String indent = null;

    public Tag( String name ) {
        super( name );
    }
    public int getCount() {
        return 1;
    }
    public boolean isSelected( int n ) {
        return 1 == n;
    }
    public void setParent( Tag tag ) {
        // A null parent makes this a root with an empty indent.
        if( ( this.parent = tag ) == null )
            indent = "";

        else
            indent = parent.indent+' ';
    }
    public Tag getParent() {
        return parent;
    }
    public String getIndent() {
        return indent;
    }
    /**
     * Sets the attribute's value and removes possible duplicates.
     */
    public final void setAttribute( String name, String newValue ) {
        NameValuePair nvp;
        int n;

        // Finds the last pair with this name and sets its value, then deletes earlier pairs with
        // the same name, so [a=1, b=2, a=3] set to a=9 becomes [b=2, a=9]. With no match the pair
        // is appended.
        n = ( attrs == null ) ? 0 : attrs.size( );
        while( n-- > 0 ) {
            nvp = ( NameValuePair )attrs.get( n );

            if( nvp.nameEquals( name ) ) {
                /* Sets the new value. */
                nvp.value = newValue;

                /* Removes possible duplicates. */
                while( n-- > 0 ) {
                    // Removing below the current index does not shift the entries not yet visited.
                    if( ( ( NameValuePair )attrs.get( n ) ).nameEquals( name ) )
                        attrs.remove( n );
                }
                return;
            }
        }
        addAttribute( name, newValue );
    }
    /**
     * Appends without checking for an existing name, so duplicates can arise; the caller can
     * change the returned pair.
     */
    public final NameValuePair addAttribute( String name, String value ) {
        NameValuePair attr;

        if( attrs == null )
            attrs = new ArrayList( );

        attrs.add( attr = new NameValuePair( name, value ) );

        return attr;
    }
    public final void removeAttribute( String name ) {
        int n;

        if( attrs != null ) {
            n = attrs.size( );
            // Descending order keeps each removal from shifting entries not yet checked, so every
            // match is removed.
            while( n-- > 0 ) {
                if( ( ( NameValuePair )attrs.get( n ) ).nameEquals( name ) )
                    attrs.remove( n );
            }
        }
    }
    public final NameValuePair findAttribute( String name ) {
        NameValuePair attr;
        int n;

        if( attrs != null ) {
            n = attrs.size( );
            // Searching from the end returns the most recently added pair for a name.
            while( n-- > 0 ) {
                if( ( attr = ( NameValuePair )attrs.get( n ) ).nameEquals( name ) )
                    return attr;
            }
        }
        return null;
    }
    public final String getAttributeValue( String name ) {
        NameValuePair attr;
        int n;

        if( attrs != null ) {
            n = attrs.size( );
            while( n-- > 0 ) {
                if( ( attr = ( NameValuePair )attrs.get( n ) ).nameEquals( name ) )
                    return attr.value;
            }
        }
        return null;
    }
    public final boolean hasAttributeValue( String name, String value ) {
        NameValuePair attr;
        int n;

        if( attrs != null ) {
            n = attrs.size( );
            while( n-- > 0 ) {
                attr = ( NameValuePair )attrs.get( n );

                // Only the stored value is lowercased, so value must be lowercase and non-null:
                // "Submit" matches "submit" but not "Submit".
                if( attr.nameEquals( name ) && value.equals(
                      attr.value != null ? attr.value.toLowerCase( ) : null ) ) {
                    return true;
                }
            }
        }
        return false;
    }
    public final void setIgnored( boolean b ) {
        this.ignored = b;
    }
    public final boolean isIgnored() {
        return ignored;
    }
    public final void setSelfClosing( boolean b ) {
        this.selfClosing = b;
    }
    public final boolean isSelfClosing() {
        return selfClosing;
    }
    public void appendTo( StringBuffer buf ) {
        NameValuePair nvp;
        char q;

        buf.append( '<' ).append( super.name );

        if( attrs != null ) {
            for( Iterator it = attrs.iterator( ); it.hasNext( ); ) {
                nvp = ( NameValuePair )it.next( );

                buf.append( ' ' ).append( nvp.name );

                // A null value writes the name alone, as in <input disabled>.
                if( nvp.value != null ) {
                    // Uses single quotes when the value contains a double quote, so say "hi" is
                    // written as 'say "hi"'.
                    q = ( nvp.value.indexOf( '\"' ) != -1 ) ? '\'' : '\"';
                    buf.append( '=' ).append( q ).append( nvp.value ).append( q );
                }
            }
        }
        // Self-closing tags end with " />".
        if( selfClosing )
            buf.append( " /" );

        /* Closes the tag. */
        buf.append( '>' );
    }
    public void appendDetails( StringBuffer buf ) {
        StringTokenizer tk;
        NameValuePair nvp;
        String value, s;
        char q;

        /* Prints the tag indent. */
        buf.append( indent ).append( "&lt;<b>" ).append( super.name ).append( "</b>" );

        if( attrs != null ) {
            for( Iterator it = attrs.iterator( ); it.hasNext( ); ) {
                nvp = ( NameValuePair )it.next( );

                buf.append( " <s>" ).append( nvp.name ).append( "</s>" );

                if( ( value = nvp.value ) != null ) {
                    q = ( value.indexOf( '\"' ) != -1 ) ? '\'' : '\"';
                    buf.append( '=' ).append( q ).append( "<u>" );

                    // Only '<' and '>' in the value become entities; the name, quotes and other
                    // characters are copied as is.
                    tk = new StringTokenizer( value, "<>", true );

                    while( tk.hasMoreElements() ) {
                        s = tk.nextToken( );

                        if( "<".equals( s ) )
                            buf.append( "&lt;" );

                        else if( ">".equals( s ) )
                            buf.append( "&gt;" );

                        else
                            buf.append( s );
                    }
                    buf.append( "</u>" ).append( q );
                }
            }
        }
        if( selfClosing )
            buf.append( " /" );

        buf.append( "&gt;\n" );
    }
    public String toString() {
        // Gives "TAG " plus the name, followed by each attribute's toString with no separators.
        StringBuffer buf = new StringBuffer( 100 ).append( "TAG " + super.name );
        Object o;

        if( attrs != null ) {
            for( Iterator it = attrs.iterator( ); it.hasNext( ); ) {
                buf.append( o = it.next( ) );
            }
        }
        return buf.toString( );
    }
}
// EOF //
