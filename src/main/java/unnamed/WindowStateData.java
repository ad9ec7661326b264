package unnamed;

public final class WindowStateData {
    /**
     * Both bounds objects are created with the instance.
     */
    public int x = 0;
    public int y = 0;
    public WindowBounds surfSetBounds = new WindowBounds();
    public WindowBounds preferencesBounds = new WindowBounds();

    /**
     * Has no text form.
     *
     * @return always null
     */
    public final String toString() {
        return null;
    }
}
