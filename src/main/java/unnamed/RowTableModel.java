/*
 * Base table model over the inherited row list, with one editable flag for all cells and String as
 * the class of every column. Subclasses supply setRowFlag. Removal and sorting change the list
 * first and then fire the matching event.
 */
package unnamed;

public abstract class RowTableModel extends TableModelList {

    private boolean editable = false;
    private static Class stringClass;

    /**
     * Creates a new table model instance.
     *
     * @param editable Indicates whether or not the cells can be edited.
     */
    public RowTableModel(final boolean editable) {
        super(null);

        this.editable = editable;
    }

    public boolean isCellEditable(final int rowIndex, final int colIndex) {
        return (this.editable);
    }

    public Class getColumnClass(final int c) {
        return ((stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")));
    }

    public final void removeRow(final int index) {
        super.rows.remove(index);
        super.fireRowsDeleted(index, index);
    }

    /**
     * selectedRows must be non-empty and ascending. Removing from the highest index down keeps the
     * lower indices valid, and the event spans the first to the last index. For {1,3}, index 3 is
     * removed, then 1, and rows 1..3 are reported.
     */
    public final void removeRows(final int[] selectedRows) {

        int index = selectedRows.length;

        // remove from the end so the remaining indices stay valid
        while (index-- > 0) {
            super.rows.remove(selectedRows[index]);
        }

        super.fireRowsDeleted(selectedRows[0], selectedRows[selectedRows.length - 1]);
    }

    public abstract void setRowFlag(final int row, final boolean status);

    public final void sortBy(final RowComparator comparator) {
        // With no row list there is nothing to sort. Otherwise the comparator sorts the list in
        // place and a whole-table change is fired.
        if (super.rows == null) {
            return;
        }

        comparator.sort(super.rows);

        super.fireTableChanged();
    }

    private static Class loadClass(final String clazz) {

        try {
            return (Class.forName(clazz));
        }
        catch (final ClassNotFoundException ce) {
            throw new NoClassDefFoundError(ce.getMessage());
        }
    }
}
