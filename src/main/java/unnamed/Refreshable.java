/*
 * Declares a single no-argument refresh callback.
 */
package unnamed;

public interface Refreshable {
    void refresh();
}
