package unnamed;

/**
 * A window whose component tree can be validated again after its content changed.
 */
public interface Revalidatable {
    void rewind();
}
