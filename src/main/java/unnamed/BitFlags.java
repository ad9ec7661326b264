/*
 * Holds bit flags; hasFlag is true if any bit of its argument is set.
 */
package unnamed;

abstract class BitFlags {
    int flags;
    BitFlags(int flags) {  
         this.flags = flags;
    }    
    public final boolean hasFlag(int f) {
        return (flags & f) != 0;
    }
}
