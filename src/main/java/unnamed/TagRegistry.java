package unnamed;

/**
 * Created once when Tag is loaded; it holds nothing.
 */
final class TagRegistry {
}
