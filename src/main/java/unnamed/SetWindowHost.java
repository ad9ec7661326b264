package unnamed;

/**
 * The window that opens the surf-set window: it tells where to place it and takes its results.
 */
public interface SetWindowHost {
    WindowBounds getWindowBounds();

    void process(Object settings);

    void refresh();
}
