/*
 * Orders the toString forms of two objects so that digit runs compare by numeric size and other
 * chars by char code. Spaces and '0' chars are skipped before each step, so "a0b" and "ab" compare
 * as 0.
 */
package unnamed;

import java.util.Comparator;

public class NaturalOrderComparator implements Comparator{
    
    public int compare(Object object, Object object2){
        final String a = object.toString();
        final String b = object2.toString();
        
        int leadinSpacesA = 0, leadinSpacesB = 0;
        int i1 = 0, i2 = 0;
        char c1, c2;
        for (;;) {
            int zeroBiasA = 0, zeroBiasB = 0;
            c1 = charOrNull(a, i1);
            c2 = charOrNull(b, i2);
            // zeroBias counts the '0' chars just before the current char; a space resets it, and
            // it only decides the result when both strings end here.
            while (Character.isSpaceChar(c1) || c1 == '0') {
                if (c1 == '0') zeroBiasA++; else zeroBiasA = 0;                
                i1++;
                c1 = charOrNull(a, i1);
            }
            while (Character.isSpaceChar(c2) || c2 == '0') {
                if (c2 == '0') zeroBiasB++; else zeroBiasB = 0;                
                i2++;
                c2 = charOrNull(b, i2);
            }
            // A shorter digit run is smaller, and runs of equal length take the sign of their
            // first differing digit. Trace "a2" vs "a10": 2 > 1 sets state to 1, then "2" ends
            // while "10" goes on, so -1 is returned.
            if (Character.isDigit(c1) && Character.isDigit(c2)) {
                final String  a2 = a.substring(i1);
                final String b2 = b.substring(i2);
                int k1 = 0, k2 = 0;
                int state = 0;   // 0 - eq; -1 - a < b; 1 - a > b
                for (;;) { 
                    char d1 = charOrNull(a2, k1) ;                
                    char d2 = charOrNull(b2, k2);
                    if (!Character.isDigit(d1) &&  !Character.isDigit(d2)) {
                        break; // both numbers ended
                    } else {
                        if (!Character.isDigit(d1)) return -1; // a ended and is shorter
                        if (!Character.isDigit(d2)) return 1; // b ended and is shorter
                        if (d1 < d2) { 
                            if (state == 0) state = -1;
                        } else if (d1 > d2) { 
                            if (state == 0) state = 1;
                        } else if (d1 == '\0' && d2 == '\0') {
                            break;  // end of strings;
                        }
                        k1++;
                        k2++;
                    }
                } 
                if (state != 0) return state; // a and b aren't equals
            }
            // Both strings ended: the side with more zeros just before its end sorts later, e.g.
            // "a00" against "a0" gives 2 - 1 = 1.
            if (c1 == '\0' && c2 == '\0') return zeroBiasA - zeroBiasB;
            if (c1 < c2) return -1;
            if (c1 > c2) return 1;
            i1++;
            i2++;           
        }
    }
    
    /**
     * Returns char 0 past the end so the loops can read beyond a string without bounds checks.
     */
    private static char charOrNull(final String a, final int o) {
        return o >= a.length() ? 0 : a.charAt(o);
    }
}
