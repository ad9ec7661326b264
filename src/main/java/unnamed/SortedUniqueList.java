/*
 * A list model of names kept in case-insensitive sorted order, with each name stored in its
 * original case. The collection constructor inserts each element's toString unchanged and fires no
 * events, so duplicates can enter that way. addName first makes the name unique: it trims it,
 * turns a blank into "default" and numbers any clash. It then inserts the name and notifies
 * listeners. Uniqueness checks scan the whole list ignoring case, so they take time proportional
 * to its size.
 */
package unnamed;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

public final class SortedUniqueList extends ListModelBase {

    private ArrayList names;

    public SortedUniqueList() {
        names = new ArrayList();
    }

    public SortedUniqueList(Collection collection) {
        names = new ArrayList(collection.size());
        Iterator iterator = collection.iterator();
        do {
            if (!iterator.hasNext()) {
                break;
            }
            String s = iterator.next().toString();
            insertSorted(s);
        } while (true);
    }

    public final int addName(String s) {
        // The returned index is the name's position in sorted order, and the same index is
        // reported to listeners.
        int i = insertSorted(makeUnique(s));
        fireIntervalAdded(i, i);
        return i;
    }

    public final Object getElementAt(int index) {
        if (index >= 0 && index < names.size()) {
            return names.get(index);
        } else {
            return null;
        }
    }

    public final boolean removeAt(int i) {
        // An index outside the list throws from ArrayList.remove before any event fires; otherwise
        // the result is always true.
        names.remove(i);
        boolean flag = true;
        fireIntervalRemoved(i, i);
        return flag;
    }

    public final int getSize() {
        return names.size();
    }

    // Binary search for the case-insensitive insertion point; the original text is stored.
    private int insertSorted(String s) {
        int i = 0;
        int j = getSize() - 1;
        String lower = s.toLowerCase();
        do {
            if (i > j) {
                break;
            }
            int k;
            // When an equal name is found, the new name goes before it. For example, inserting b
            // into [a, B, c] stops at index 1 and gives [a, b, B, c].
            int l = (i + j) >> 1;
            String s1 = ((String)getElementAt(l)).toLowerCase();
            if ((k = s1.compareTo(lower)) < 0) {
                i = l + 1;
            } else if (k > 0) {
                j = l - 1;
            } else {
                i = l;
                break;
            }
        } while (true);
        names.add(i, s);
        return i;
    }

    private boolean containsName(String s) {
        if (s != null) {
            s = s.toLowerCase();
            int i = names.size();
            while (i-- > 0) {
                if (s.equals(names.get(i).toString().toLowerCase())) {
                    return true;
                }
            }
        }
        return false;
    }

    private String makeUnique(String s) {
        if (s == null || (s = s.trim()).length() == 0) {
            s = "default";
        }
        if (containsName(s)) {
            int i = 0;
            int open;
            String s2;
            // continue numbering from an existing " (n)" suffix
            if (s.endsWith(")") && (open = s.lastIndexOf('(')) > 0) {
                s2 = s.substring(open + 1, s.length() - 1);
                try {
                    i = Integer.parseInt(s2);
                    s = s.substring(0, open).trim();
                } catch (Exception ignored) {
                    i = 0;
                }
            }
            // For example, with Home and Home (2) present, adding Home (2) strips to Home with i=2
            // and gives Home (3). Adding Home gives Home (1).
            do {
                i++;
                s2 = new StringBuffer(30).append(s).append(" (").append(i).append(')').toString();
            } while (containsName(s2));
            s = s2;
        }
        return s;
    }
}
