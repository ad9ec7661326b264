package unnamed;

/**
 * Classes which implement this interface can indicate if they are equal to another object of the
 * same type and hence means they point to the same underlying data entity.
 */
public interface Matchable {

  /**
   * Implementations must return false for other types, as IntKey and LongKey do.
   */
  public boolean matches (Object other);

}
