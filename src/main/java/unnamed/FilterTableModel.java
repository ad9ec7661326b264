/*
 * Backs a two-column table of named rule groups: column 0 is an editable enabled check box, and
 * column 1 holds the group itself. setEntries rebuilds the rows from a map, sorted by label with
 * case ignored, and enables those whose keys appear in a sorted name array. Toggling a check box
 * updates the group, notifies the settings listener and refreshes the owning dialog.
 * getSelectedNames and getSelectedValues read back the labels and items of the enabled groups.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public final class FilterTableModel extends TableModelBase {

    private RuleSetListener settings;
    private OptionsDialog owner;
    private List rows = new ArrayList<>();
    /**
     * Column classes are looked up by name on first use and cached in these static fields.
     */
    private static Class booleanClass;
    private static Class stringClass;

    public FilterTableModel(final OptionsDialog owner, final RuleSetListener settings) {
        this.owner = owner;
        this.settings = settings;
    }

    public final int getColumnCount() {
        return (2);
    }

    public final Class getColumnClass(final int col) {

        if (col == 0) {
            return ((booleanClass != null) ? booleanClass : (booleanClass = loadClass("java.lang.Boolean")));
        }

        return ((stringClass != null) ? stringClass : (stringClass = loadClass("java.lang.String")));
    }

    public final String getColumnName(final int col) {
        return (col == 0) ? "S" : "N";
    }

    public final boolean isCellEditable(final int row, final int col) {
        return ((col == 0) ? true : false);
    }

    public final Object getValueAt(final int row, final int col) {

        // Out-of-range rows, including -1, give null instead of throwing.
        if ((row < 0) || (row >= this.rows.size())) {
            return (null);
        }

        final NamedGroup entry = (NamedGroup) this.rows.get(row);

        // Column 1 returns the group object itself, so the table displays its string form.
        return ((col == 0) ? (new Boolean(entry.enabled)) : entry);
    }

    public final void setValueAt(final Object aValue, final int row, final int col) {

        if ((row >= 0) && (row < this.rows.size())) {

            if (col == 0) {

                final NamedGroup entry = (NamedGroup) this.rows.get(row);
                // aValue is unboxed here, so it must be a non-null Boolean.
                entry.enabled = (Boolean) aValue;

                // Only check-box edits notify the settings listener and refresh the owner; edits
                // to other columns only fire the update event.
                this.settings.previous();
                this.owner.refresh();
            }

            this.fireRowUpdated(row, col);
        }
    }

    public final void setEntries(final Map entries, final String[] selected) {

        if (this.rows.size() > 0) {
            // The old rows are reported as deleted before the list is cleared, so listeners never
            // see indices past the new size.
            this.fireRowsDeleted(0, this.rows.size() - 1);
        }

        this.rows.clear();

        for (final Iterator list$ = entries.entrySet().iterator(); list$.hasNext(); ) {

            final Map.Entry entry = (Map.Entry) list$.next();
            final String key = entry.getKey().toString();
            final NamedGroup item = new NamedGroup(
                    ((selected != null) && (Arrays.binarySearch(selected, key) >= 0)), key, (List) entry.getValue());

            // insert by name, ignoring case
            final String label = item.label.toLowerCase();
            // Binary search over rows already sorted by lower-cased label finds the insertion
            // point. For rows [a, c] and label "B", mid 0 gives cmp<0 and low becomes 1, then mid
            // 1 gives cmp>0 and high becomes 0, so the result is [a, B, c]. On an exact tie the
            // new item goes before the equal one.
            int low = 0;
            int high = this.rows.size() - 1;
            while (low <= high) {
                final int mid = (low + high) >> 1;
                final int cmp = ((NamedGroup) this.rows.get(mid)).label.toLowerCase().compareTo(label);
                if (cmp < 0) {
                    low = mid + 1;
                }
                else if (cmp > 0) {
                    high = mid - 1;
                }
                else {
                    low = mid;
                    break;
                }
            }
            this.rows.add(low, item);
        }

        if (this.rows.size() > 0) {
            this.fireRowsInserted(0, this.rows.size() - 1);
        }
    }

    /**
     * Returns the enabled labels in natural sorted order, the form setEntries expects for
     * selected, or null when none are enabled.
     */
    public final String[] getSelectedNames() {

        NamedGroup group;
        final List list = new ArrayList<>(this.rows.size());
        for (final Iterator list$ = this.rows.iterator(); list$.hasNext(); ) {
            if ((group = (NamedGroup) list$.next()).enabled) {
                list.add(group.label);
            }
        }

        int c;
        if ((c = list.size()) == 0) {
            return null;
        }

        final String[] names = new String[c];
        list.toArray(names);
        Arrays.sort(names);
        return names;
    }

    /**
     * Concatenates the items of every enabled group in row order, that is by label; returns an
     * empty list, not null, when none are enabled.
     */
    public final List
    getSelectedValues
            () {

        final List list = new ArrayList();

        NamedGroup group;
        for (final Iterator rows$ = this.rows.iterator(); rows$.hasNext(); ) {
            if ((group = (NamedGroup) rows$.next()).enabled) {
                list.addAll(group.items);
            }
        }

        return list;
    }

    public final int getRowCount() {
        return (this.rows.size());
    }

    /**
     * A missing core class is rethrown as NoClassDefFoundError.
     */
    private static Class loadClass(final String clazz) {
        try {
            return (Class.forName(clazz));
        }
        catch (final ClassNotFoundException ce) {
            throw new NoClassDefFoundError(ce.getMessage());
        }
    }
}
