package unnamed;

public final class WindowStateData {
    /**
     * Both bounds objects are created with the instance.
     */
    public int successCount = 0;
    public int failureCount = 0;
    public WindowBounds forwardTable = new WindowBounds();
    public WindowBounds reverseTable = new WindowBounds();

    /**
     * Has no text form.
     *
     * @return always null
     */
    public final String toString() {
        return null;
    }
}
