/*
 * Table model backed by a List of row objects, reporting changes to the rows as deletion or
 * insertion events through TableModelBase.
 */
package unnamed;

import java.util.List;

public abstract class TableModelList extends TableModelBase {
    public List rows;

    public TableModelList( List rows ) {
        this.rows = rows;
    }
    public final void setRows( List list ) {
        // The deletion is fired while the old list is still in place, so listeners reading the
        // model at that moment still see the old rows.
        if( ( rows != null ) && ( rows.size( ) > 0 ) )
            fireRowsDeleted( 0, rows.size( ) - 1 );

        this.rows = list;

        if( ( rows != null ) && ( rows.size( ) > 0 ) )
            fireRowsInserted( 0, this.rows.size( ) - 1 );
    }
    public final List getRows() {
        return rows;
    }
    /**
     * Removes all of the elements from the underlying list.
     */
    public final void clear() {
        int n;

        // The size is taken before clear() so the event can name the removed range, 0 to n - 1.
        if( ( rows != null ) && ( ( n = rows.size( ) ) > 0 ) ) {
            rows.clear();
            fireRowsDeleted( 0, n-1 );
        }
    }
    public final Object getRow( int n ) {
        return ( ( rows != null ) && ( n >= 0 ) && ( n < rows.size( ) ) ) ?
                rows.get( n ) : null;
    }
    public int getRowCount() {
        return ( rows != null ) ? rows.size( ) : 0;
    }
    /**
     * Adds the item to the list and returns its index.
     *
     * @param   item    The item to be added.
     */
    public final int addRow( Object item, int index, int mode ) {
        int lastIndex;

        // With mode -1, a valid index inserts at that index, and an out-of-range index falls
        // through and appends, so with 3 rows addRow(x, 5, -1) returns 3. Any other mode appends
        // only for a negative index; otherwise it returns -1 and leaves rows unchanged.
        if( mode == -1 ) {
            if( index < 0 || index >= rows.size( ) )
                index = -1;

            else {
                rows.add( index, item );
                fireRowsInserted( index, index );
                return index;
            }
        }
        if( index < 0 ) {
            rows.add( item );
            lastIndex = rows.size( ) - 1;
            fireRowsInserted( lastIndex, lastIndex );
            return lastIndex;
        }
        return -1;
    }
}
// EOF //
