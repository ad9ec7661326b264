/*
 * Holds two mutable settings: level, starting at 2, and offset, starting at 0.
 */
package unnamed;

public final class Options {
    
    public int level = 2;
    
    public int offset = 0;
}
