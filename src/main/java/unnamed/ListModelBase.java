package unnamed;

import java.util.ArrayList;

import javax.swing.ListModel;
import javax.swing.event.ListDataEvent;
import javax.swing.event.ListDataListener;

public abstract class ListModelBase implements ListModel {
    /* Registered ListDataListeners. */
    public transient ArrayList listeners = new ArrayList( );

    /**
     * Adds a listener to the list that is notified each
     * time a change to the data model occurs.
     *
     * @param   l       the <code>ListDataListener</code>
     */
    public void addListDataListener( ListDataListener l ) {
        listeners.add( l );
    }
    /**
     * Removes a listener from the list that is notified each
     * time a change to the data model occurs.
     *
     * @param   l       the <code>ListDataListener</code>
     */
    public void removeListDataListener( ListDataListener l ) {
        // Removes only the first equal entry, so a listener added twice must be removed twice.
        listeners.remove( l );
    }
    /**
     * Notifies all listeners that have registered interest for
     * notification on this event type.  The event instance
     * is lazily created using the <code>section0</code>
     * and <code>section1</code> parameters.
     *
     * @param section0 the first index in the interval
     * @param section1 the last index in the interval
     */
    public final void fireIntervalAdded( int section0, int section1 ) {
        ListDataEvent le;
        int n;

        // No event is built when there are no listeners.
        if( ( n = listeners.size( ) ) > 0 ) {
            le = new ListDataEvent(
                    this,
                    ListDataEvent.INTERVAL_ADDED,
                    section0,
                    section1 );

            // Notifies from the last registered listener back to the first, so later registrations
            // hear first.
            do {
                ( ( ListDataListener )listeners.get( --n ) ).intervalAdded( le );
            }
            while( n > 0 );
        }
    }
    /**
     * Notifies all listeners that have registered interest for
     * notification on this event type.  The event instance
     * is lazily created using the <code>section0</code>
     * and <code>section1</code> parameters.
     *
     * @param section0 the first index in the interval
     * @param section1 the last index in the interval
     */
    public final void fireIntervalRemoved( int section0, int section1 ) {
        ListDataEvent le;
        int n;

        if( ( n = listeners.size( ) ) > 0 ) {
            le = new ListDataEvent(
                    this,
                    ListDataEvent.INTERVAL_REMOVED,
                    section0,
                    section1 );

            // Uses the same reverse order as intervalAdded so both kinds of event reach listeners
            // alike.
            do {
                ( ( ListDataListener )listeners.get( --n ) ).intervalRemoved( le );
            }
            while( n > 0 );
        }
    }
}
// EOF //
