package unnamed;

import java.util.ArrayList;

/**
 * The mirror or update profiles of a profile window, sorted by name ignoring case.
 */
final class CaptureSetList extends ObservableList {

    CaptureSetList() {
        items = new ArrayList();
    }

    /**
     * Inserts the profile in front of the first one whose name sorts after it, and returns its
     * index.
     */
    final int insertSorted(Object profile) {
        String key = String.valueOf(profile);
        int index = 0;
        int n = items.size();
        while (index < n && String.valueOf(items.get(index)).compareToIgnoreCase(key) <= 0) {
            index++;
        }
        items.add(index, profile);
        fireIntervalAdded(index, index);
        return index;
    }

    /**
     * Returns the index of the profile with this name, ignoring case, or -1.
     */
    final int indexOfName(String name) {
        if (name != null) {
            for (int i = items.size(); i-- > 0;) {
                if (name.equalsIgnoreCase(String.valueOf(items.get(i)))) {
                    return i;
                }
            }
        }
        return -1;
    }
}
