/*
 * Converts sizes to whole pixels using the screen resolution of a component's toolkit, or the
 * default toolkit's resolution cached once; the int row and baseline sizes instead scale by base
 * units that subclasses supply.
 */
package unnamed;

import java.awt.Component;
import java.awt.Toolkit;

/**
 * A common facade to get sizes in different units while always using pixels
 * internally for layout functionality.
 * <P>
 *
 */
public abstract class UnitConverter implements Playback {

    private static int cachedResolution = -1;

    public final int widthOf(double width, Component c) {
        return (int) Math.round(width * getResolution(c));
    }

    public final int heightOf(double height, Component c) {
        // Divides by 25.4 per inch, a millimetre scale: 10 at 96 dpi gives 9600/254, about 37.8,
        // so 38.
        return (int) Math.round(height * getResolution(c) * 10 / 254);
    }

    public final int baselineOf(double over, Component c) {
        // The same on a centimetre scale: 1 at 96 dpi also gives 38.
        return (int) Math.round(over * getResolution(c) * 100 / 254);
    }

    public final int widthOf(int column, Component c) {
        // Integer arithmetic drops the fraction before rounding: 10 at 96 dpi gives 960/72 = 13.
        return Math.round(column * getResolution(c) / 72);
    }

    public final int heightOf(int row, Component c) {
        return (int) Math.round(row * getBaseUnitWidth(c) / 4);
    }

    public final int baselineOf(int over, Component c) {
        return (int) Math.round(over * getBaseUnitHeight(c) / 8);
    }

    protected abstract double getBaseUnitWidth(Component c);

    protected abstract double getBaseUnitHeight(Component c);

    private static int getResolution(Component c) {
        if (c == null)
            return (getDefaultResolution());
        Toolkit tk = c.getToolkit();
        if (tk != null)
            return (tk.getScreenResolution());
        else
            return (getDefaultResolution());
    }

    private static int getDefaultResolution() {
        if (cachedResolution == -1)
            cachedResolution = Toolkit.getDefaultToolkit().getScreenResolution();
        return (cachedResolution);
    }

}
