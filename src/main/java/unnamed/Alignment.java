/*
 * Holds a fixed text label for a layout alignment and maps short or long keywords to the shared
 * instances held in Anchors.
 */
package unnamed;

import java.io.Serializable;

public final class Alignment implements Serializable {
    private final String text;
    private static int instanceCount = 0;

    private Alignment(String text, byte marker) {
        instanceCount++;
        this.text = text;
    }

    public final String toString() {
        return this.text;
    }

    /**
     * Throws StringIndexOutOfBoundsException if the text is empty.
     */
    public final char firstChar() {
        return this.text.charAt(0);
    }

    Alignment(String text) {
        this(text, (byte) 0);
    }

    /**
     * Matching is exact and case sensitive: "f"/"fill" and "c"/"center" work for both axes, left
     * and right only when horizontal is true, top and bottom only when it is false; any other
     * text, such as parse("top", true), yields null.
     */
    static Alignment parse(String text, boolean horizontal) {
        String value = text;
        if (text.equals("f") || value.equals("fill")) {
            return Anchors.fill;
        } else if (value.equals("c") || value.equals("center")) {
            return Anchors.center;
        } else if (horizontal) {
            if (value.equals("r") || value.equals("right")) {
                return Anchors.right;
            } else if (value.equals("l") || value.equals("left")) {
                return Anchors.left;
            }
        } else if (value.equals("t") || value.equals("top")) {
            return Anchors.top;
        } else if (value.equals("b") || value.equals("bottom")) {
            return Anchors.bottom;
        }
        return null;
    }
}
