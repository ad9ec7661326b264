/*
 * A concrete BaseEntry with no fields or methods of its own.
 */
package unnamed;

public final class PlainEntry extends BaseEntry{
}
