/*
 * Keeps TableModelListeners and sends them table events. Each fire method builds a TableModelEvent
 * describing rows and a column and passes it to notifyListeners, which calls every registered
 * listener.
 */
package unnamed;

import java.util.ArrayList;

import javax.swing.event.TableModelEvent;
import javax.swing.event.TableModelListener;
import javax.swing.table.TableModel;

public abstract class TableModelBase implements TableModel {
    private transient ArrayList listeners = new ArrayList( );

    public void addTableModelListener( TableModelListener lis ) {
        listeners.add( lis );
    }
    public void removeTableModelListener( TableModelListener lis ) {
        listeners.remove( lis );
    }
    public final void fireRowUpdated( int row, int column ) {
        notifyListeners( new TableModelEvent(
                this, row, row, column ) );
    }
    public final void fireTableChanged() {
        notifyListeners( new TableModelEvent( this ) );
    }
    public final void fireRowsDeleted( int firstRow, int lastRow ) {
        // Column -1 means all columns and type -1 means a deletion, following the TableModelEvent
        // constants.
        notifyListeners( new TableModelEvent(
                this, firstRow, lastRow, -1, -1 ) );
    }
    public final void fireRowsInserted( int firstRow, int lastRow ) {
        notifyListeners( new TableModelEvent(
                this, firstRow, lastRow, -1,TableModelEvent.INSERT ) );
    }
    private void notifyListeners( TableModelEvent tme ) {
        int n;

        n = listeners.size( );
        // Runs from last to first, so a listener that removes itself during tableChanged does not
        // cause a listener still waiting to be skipped.
        while( n-- > 0 )
            ( ( TableModelListener )listeners.get( n ) ).tableChanged( tme );
    }
}
// EOF //
