package unnamed;

/**
 * Datenmodell für die Anzeige der Filter-Einträge.
 * @see FilterRule
 */
public final class ResultsTableModel
    extends RowTableModel
{
    /**
     * Erzeugt ein neues Tabellenmodell.
     */
    public ResultsTableModel() {
        // The true flag is passed to RowTableModel; its meaning comes from there.
        super(true);
    }

    /**
     * Schnittstelle TableModel: Gibt die Anzahl zu visualisierender
     * Spalten zurück.
     * @return 3 Spalten.
     */
    public final int getColumnCount() {
        return 3;
    }

    /**
     * Schnittstelle TableModel: Gibt den Namen der übergebenen
     * Spalte zurück.
     * @param column Spaltenindex, 0-basiert
     * @return Angezeigter Spaltenname
     */
    public final String getColumnName(int column) {
        switch (column) {
        case 0:
            return Messages.get(197);
        case 1:
            return Messages.get(859);
        case 2:
             return Messages.get(858);
        default:
            return "???";
        }
    }

    /**
     * Schnittstelle TableModel: Gibt den Wert einer Tabellenzelle zurück.
     * @param row Zeilenindex, 0-basiert
     * @param column Spaltenindex, 0-basiert
     * @return Wert, der in das Tabellenfeld eingetragen werden soll.
     */
    public final Object getValueAt(int row, int column) {
        final FilterRule entry;

        if (rows == null || row < 0 || row >= rows.size()) {
            return null;
        }
        entry = (FilterRule)rows.get(row);

        switch (column) {
        case 0:
            // Priority is used directly as an index into cacheOptions and must lie within its
            // bounds.
            return AppController.cacheOptions[entry.getPriority()];
        case 1:
            return entry.toPattern();
        case 2:
            return entry.toPathPattern();
        default:
            return null;
        }
    }

    /**
     * Schnittstelle TableModel: Setzt den übergebenen Wert in das
     * Tabellenfeld ein.
     * @param value Wert, der in das Tabellenfeld eingetragen werden soll.
     * @param row Zeilenindex, 0-basiert
     * @param column Spaltenindex, 0-basiert
     */
    public final void setValueAt(Object value, int row, int column) {
        // A non-negative result from addRow means the value was handled as a new row, so no update
        // follows.
        if (addRow(value, row, column) >= 0) {
            return;
        }
        // The trimmed text is computed for every column, so value must not be null; an empty
        // pattern is stored as null.
        String pattern = value.toString().trim();

        if (pattern.length() == 0) {
            pattern = null;
        }
        final FilterRule entry = (FilterRule) rows.
                                 get(row);
        switch (column) {
        case 0:
            // Column 0 expects an IntKey; any other value type throws ClassCastException.
            entry.setPriority(((IntKey)value).key);
            break;
        case 1:
            entry.parseName(pattern);
            break;
        case 2:
            entry.setPath(pattern);
            break;
        default:
            break;
        }
        fireRowUpdated(row, column);
    }

    /**
     * Setzt den Vergleicher für die Sortierung nach einer Spalte.
     * @param column Spalte, nach der primär sortiert werden soll
     * (0-basiert).
     * @param ascending true: Sortieren in aufsteigender Richtung, false in absteigender.
     */
    public final void setRowFlag(int column, boolean ascending) {
        RowComparator comparator;
        if (column == 0) {
            comparator = ascending ? (RowComparator) new AscendingComparator2()
                    : new DescendingComparator2();
        } else {
            // Column 0 sorts by priority; other columns are passed to create shifted down by one.
            comparator = RowComparator.create(column - 1, ascending);
        }
        sortBy(comparator);
    }
}
