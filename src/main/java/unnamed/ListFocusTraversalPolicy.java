package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.FocusTraversalPolicy;
import java.util.List;

/**
 * Moves the keyboard focus through the components in the order of the list, round and round,
 * passing over those that cannot take it.
 */
final class ListFocusTraversalPolicy extends FocusTraversalPolicy {

    private final List order;

    ListFocusTraversalPolicy(List order) {
        this.order = order;
    }

    private Component step(Component from, int direction) {
        int size = order.size();
        int index = order.indexOf(from);
        for (int i = 0; i < size; i++) {
            index = (index + direction + size) % size;
            Component c = (Component) order.get(index);
            if (c.isVisible() && c.isEnabled() && c.isFocusable()) {
                return c;
            }
        }
        return null;
    }

    public final Component getComponentAfter(Container root, Component component) {
        return step(component, 1);
    }

    public final Component getComponentBefore(Container root, Component component) {
        return step(component, -1);
    }

    public final Component getFirstComponent(Container root) {
        return step(null, 1);
    }

    public final Component getLastComponent(Container root) {
        return step(null, -1);
    }

    public final Component getDefaultComponent(Container root) {
        return getFirstComponent(root);
    }
}
