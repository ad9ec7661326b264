package unnamed;

import java.util.List;

public abstract class ObservableList extends ListModelBase {
    /* The underlying list. */
    protected List items;

    /**
     * Sets the items.
     */
    public final void setItems( List items ) {
        int n;

        // Clears the previous list before swapping, so its owner's list is emptied and listeners
        // see the removal first.
        clear( );

        this.items = items;

        // Reports the interval as (0, n - 1), the indices of the new items.
        if( ( n = ( ( this.items == null ) ? 0 : this.items.size( ) ) ) > 0 )
            fireIntervalAdded( 0, n - 1 );
    }
    public final List getItems() {
        return items;
    }
    /**
     * Removes all of the elements from the underlying list.
     *
     * @see #fireIntervalRemoved
     */
    public final void clear() {
        int n;

        if( ( n = ( ( items == null ) ? 0 : items.size( ) ) ) > 0 ) {
            // Empties the caller's list itself, not a copy.
            items.clear( );
            fireIntervalRemoved( 0, n - 1 );
        }
    }
    public Object getElementAt( int index ) {
        return ( ( items == null ) || ( index < 0 ) || ( index >= items.size( ) ) ) ?
                null : items.get( index );
    }
    public int getSize() {
        return ( items != null ) ? items.size( ) : 0;
    }
    public final boolean removeItem( int index ) {
        if( items != null ) {
            // Throws for an index out of range, and in that case no event is fired.
            items.remove( index );

            fireIntervalRemoved( index, index );

            return true;
        }
        return false;
    }
}
// EOF //
