/*
 * Shows a list of RequestContext rows as a two-column, read-only table of URL and filter text, and
 * inserts or appends rows through setValueAt with matching change events.
 */
package unnamed;

import java.util.ArrayList;

/**
 * Interfaces data with the renderer of a table.
 * <P>
 *
 */
@SuppressWarnings("unchecked")
public final class RowTableModel2 extends TableModelList {

    /**
     * Shared by all instances; every column reports String as its class, loaded by name on first
     * use.
     */
    private static Class cachedStringClass;

    public RowTableModel2() {
        super(new ArrayList());
    }

    public final Class getColumnClass(int columnIndex) {
        if (cachedStringClass == null) {
            cachedStringClass = loadClass("java.lang.String");
            return cachedStringClass;
        } else {
            return cachedStringClass;
        }
    }

    public final int getColumnCount() {
        return 2;
    }

    public final String getColumnName(int col) {
        switch (col) {
            case 0:
                // Headers come from message keys 131 and 130; any other index shows ???.
                return Messages.get(131);
            case 1:
                return Messages.get(130);
            default:
                return "???";
        }
    }

    public final boolean isCellEditable(int rowIndex, int columnIndex) {
        return false;
    }

    public final Object getValueAt(int rowIndex, int columnIndex) {
        // Rows out of range, and columns other than 0 and 1, give null.
        if (rows != null && rowIndex >= 0 && rowIndex < rows.size()) {
            RequestContext item = (RequestContext) rows.get(rowIndex);
            switch (columnIndex) {
                case 0:
                    return item.request.getUrl().toString();
                case 1:
                    return item.filter;
            }
        }
        return null;
    }

    public final void setValueAt(Object obj, int rowIndex, int colIndex) {
        if (rowIndex >= 0 && rowIndex < rows.size()) {
            // Column -1 inserts obj before rowIndex; any other column only fires an update event
            // for that cell.
            if (colIndex == -1) {
                rows.add(rowIndex, obj);
                fireRowsInserted(rowIndex, rowIndex);
            } else {
                rows.get(rowIndex);
                fireRowUpdated(rowIndex, colIndex);
            }
        } else {
            // An index outside the list, -1 included, appends instead: with 3 rows, row 3 or -1
            // adds obj at index 3 and reports rows 3 to 3.
            rows.add(obj);
            fireRowsInserted(rows.size() - 1, rows.size() - 1);
        }
    }

    private static Class loadClass(String className) {
        try {
            return Class.forName(className);
        } catch (ClassNotFoundException e) {
            throw new NoClassDefFoundError(e.getMessage());
        }
    }

}
