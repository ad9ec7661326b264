/*
 * Sets the four public colors in the static initializer, giving the default, selected, hover and
 * focus states the same value, Colors.primary.
 */
package unnamed;

import java.awt.Color;

public final class Colors2 {
    public static final Color defaultColor;
    public static final Color selectedColor;
    public static final Color hoverColor;
    public static final Color focusColor;

    static {
        final Color u = Color.black;
        final Color s = Color.black;

        selectedColor = defaultColor = Colors.primary;
        hoverColor = defaultColor;
        focusColor = defaultColor;

        /* Creates white color with a hint of yellow. */
        final Color LEMON_CHIFFON = new Color( 255, 251, 203 );
    }
}
// EOF //
