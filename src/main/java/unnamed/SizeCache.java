/*
 * Memoizes each component's minimum and preferred size in maps keyed by the component, so later
 * changes to the component's size are not seen.
 */
package unnamed;

import java.awt.Component;
import java.awt.Dimension;
import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Simple component size cache.
 */
final class SizeCache implements Serializable {
    final Map minimumSizes;
    final Map preferredSizes;

    SizeCache(int size) {
        minimumSizes = new HashMap(size);
        preferredSizes = new HashMap(size);
    }

    final Dimension getMinimumSize(Component c) {
        Dimension ds = (Dimension) minimumSizes.get(c);
        // A missing entry is fetched once and stored, and later calls return that same Dimension
        // object.
        if (ds == null) minimumSizes.put(c, ds = c.getMinimumSize());
        return ds;
    }

    final Dimension getPreferredSize(Component c) {
        Dimension ds = (Dimension) preferredSizes.get(c);
        if (ds == null) preferredSizes.put(c, ds = c.getPreferredSize());
        return ds;
    }
}
