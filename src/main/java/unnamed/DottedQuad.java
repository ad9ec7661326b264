/*
 * Holds two dotted four-part numeric values, a first one and an alternate one, in eight public int
 * fields that start at 0. parse splits dotted text into an int[4], which setFirst or setAlt copies
 * into the fields. getFirst and getAlt return fresh arrays, and the toString methods rebuild the
 * dotted text.
 */
package unnamed;

import java.util.StringTokenizer;

public final class DottedQuad {
    public int octet1 = 0;
    public int octet2 = 0;
    public int octet3 = 0;
    public int octet4 = 0;
    public int altOctet1 = 0;
    public int altOctet2 = 0;
    public int altOctet3 = 0;
    public int altOctet4 = 0;

    /**
     * Reads indices 0 to 3 only: a shorter array throws ArrayIndexOutOfBoundsException, and extra
     * entries are ignored.
     */
    public final void setFirst(int[] quad) {
        this.octet1 = quad[0];
        this.octet2 = quad[1];
        this.octet3 = quad[2];
        this.octet4 = quad[3];
    }

    public final void setAlt(int[] quad) {
        this.altOctet1 = quad[0];
        this.altOctet2 = quad[1];
        this.altOctet3 = quad[2];
        this.altOctet4 = quad[3];
    }

    public static int[] parse(String value) {
        int[] quad = new int[4];
        StringTokenizer st = new StringTokenizer(value, ".");
        quad[0] = Integer.parseInt(st.nextToken());
        quad[1] = Integer.parseInt(st.nextToken());
        quad[2] = Integer.parseInt(st.nextToken());
        quad[3] = Integer.parseInt(st.nextToken());
        return quad;
    }

    /**
     * Builds a new array on each call, so callers may modify it without touching the fields.
     */
    public final int[] getFirst() {
        return new int[]{this.octet1, this.octet2, this.octet3, this.octet4};
    }

    public final int[] getAlt() {
        return new int[]{this.altOctet1, this.altOctet2, this.altOctet3, this.altOctet4};
    }

    public final String firstToString() {
        return new StringBuffer()
                .append(this.octet1).append('.')
                .append(this.octet2).append('.')
                .append(this.octet3).append('.')
                .append(this.octet4)
                .toString();
    }

    public final String altToString() {
        return new StringBuffer()
                .append(this.altOctet1).append('.')
                .append(this.altOctet2).append('.')
                .append(this.altOctet3).append('.')
                .append(this.altOctet4)
                .toString();
    }
}
