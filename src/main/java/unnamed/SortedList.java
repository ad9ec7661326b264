package unnamed;

import java.util.Comparator;
import java.util.List;

public final class SortedList extends ObservableList {
    private Comparator comparator;

    /**
     * Creates a sorted list.
     *
     * @param   al      The underlying list.
     * @param   cmp     The comparator.
     */
    public SortedList( List al, Comparator cmp ) {
        this.comparator = cmp;

        setItems( al );
    }
    /**
     * Inserts the specified object keeping the list sorted.
     *
     * @param   obj     The object to be inserted into the list.
     * @return          The index at which the object was inserted,
     *                  -1 if an equal object is already in the list.
     */
    public final int insertSorted( Object obj ) {
        Object curObj;
        int cmp;
        int min;
        int max;
        int cur;
        int ret;

        min = 0;
        // The list must already be sorted by the same comparator, or the binary search can miss an
        // equal item and insert out of order.
        max = items.size( ) - 1;

        while( true ) {
            if( min > max ) {
                /* Not found: encodes the insertion point. */
                ret = -( min + 1 );
                break;
            }
            // A signed shift is enough since both bounds stay non-negative and the list size is
            // far below overflow.
            cur = ( min + max ) >> 1;
            curObj = items.get( cur );
            cmp = this.comparator.compare( curObj, obj );

            if( cmp < 0 )
                min = cur + 1;

            else if( cmp > 0 )
                max = cur - 1;

            else {
                ret = cur;
                break;
            }
        }

        if( ret < 0 ) {
            ret = -ret - 1;
            items.add( ret, obj );

            // The reported interval is the single insertion point;
            // inserting at 3 fires (3, 3).
            fireIntervalAdded( ret, ret );

            return ret;
        }
        // An equal item is left in place and nothing is inserted or fired.
        return -1;
    }
}
// EOF //
