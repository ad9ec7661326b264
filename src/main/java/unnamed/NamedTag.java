/*
 * Base for named HTML nodes: the constructor keeps the name as given and sets tagId by looking up
 * its lowercase form in HtmlTags.TAG_NAMES.
 */
package unnamed;

public abstract class NamedTag implements HtmlNode {
    public String name;
    public int tagId = -1;

    public NamedTag( String name ) {
        this.name = null;
        resolve( name );
    }
    private void resolve( String tagName ) {
        int min, max, cur, ret;
        String name;

        name = this.name = tagName;
        tagId = -1;
        min = 0;
        // Searches indices 0 to 24, so the table must hold at least 25 names in ascending order.
        max = 24;
        name = name.toLowerCase( );

        /* Binary search over the sorted tag names. */
        do {
            cur = ( min + max ) >>> 1;

            if( ( ret = HtmlTags.TAG_NAMES[ cur ].compareTo( name ) ) < 0 ) {
                min = cur + 1;
            }
            else if( ret > 0 ) {
                max = cur - 1;
            }
            else {
                // Ids start at 1, and an unmatched name leaves -1.
                tagId = cur + 1;
                break;
            }
        }
        while( min <= max );
    }
    public final boolean hasId( int n ) {
        return tagId == n;
    }
}
// EOF //
