/*
 * Holds one global flag, verbose, which starts false and can be changed by any class.
 */
package unnamed;

public final class Settings {
    public static boolean verbose = false;
}
